#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources) from the project's root.
# Unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes on the
# class path (target/classes), and links the app's resources with the libraries' through Debian's
# aapt: R for the app and for each library, and the resource apk that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
out=$PWD/target
manifest=$PWD/src/main/AndroidManifest.xml
res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done

mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
(IFS=:; aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "${packages[*]}")

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.mivalix.ad.say_it_else_do_it
EOF
