/*
 * Builds a grid of question ids for one mode and category, turns a tapped id into a shareable QR
 * code, and reads such codes back by scanning. onCreate takes the "data" extra, where entry 0 is
 * the mode ("truth" or "dare") and entry 1 the category, and QuesSelect_fun turns them into an
 * inclusive id range that fills que_string for question_adapter. A tap encodes a small JSON object
 * with the id and mode into a bitmap shown in a popup, and the popup's share button sends that
 * bitmap with a link built from the same values. The scan button starts the ZXing scanner, and
 * onActivityResult decodes the JSON and shows the matching text from MainActivity.questionMap in a
 * dialog.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdActivity extends AppCompatActivity {

    private ImageView Im_que, Im_que_cncl, qr_image_btn,more_btn;
    private TextView category;
    private RelativeLayout RL_popup;
    private RecyclerView rv_list;
    /**
     * getData is the incoming extra (mode, category); que_string holds the ids of the chosen range
     * as strings, or stays null when there is no range.
     */
    private String[] getData, que_string;
    private question_adapter Dataadapter;
    /**
     * True while the QR popup is closed; an item tap only opens the popup when this is true, so
     * taps behind an open popup are ignored until Im_que_cncl resets it.
     */
    private boolean popup_flag = true;
    private IntentIntegrator qrScan;
    /**
     * Last QR bitmap made from an item tap, sent by shareImage. It stays null until the first
     * successful generation, and a failed generation keeps the previous bitmap.
     */
    private Bitmap bitmapdata = null;
    private Button btn_que_share;
    private CardView cv_about,cv_rate,cv_share;
    LinearLayout ll_more;
    /**
     * Mirrors whether ll_more is showing, so more_btn knows whether to open or close it.
     */
    boolean flag_more=false;
    private static final String share_base_link="https://share-host.example/sit.php";
    /**
     * Rebuilt on every item tap with the id and mode as query parameters, and used as the link
     * text when the image is shared.
     */
    private String share_link=share_base_link;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);

        category = findViewById(R.id.category);

        rv_list = findViewById(R.id.rv_list);
        RL_popup = findViewById(R.id.RL_popup);
        Im_que = findViewById(R.id.Im_que);
        Im_que_cncl = findViewById(R.id.Im_que_cncl);
        more_btn=findViewById(R.id.share_btn);
        ll_more=findViewById(R.id.ll_more);
        btn_que_share = findViewById(R.id.btn_que_share);
        cv_about=findViewById(R.id.cv_about);
        cv_rate= findViewById(R.id.cv_rate);
        cv_share=findViewById(R.id.cv_share);

        RL_popup.setVisibility(View.GONE);

        // Entry 0 must be the mode and entry 1 the category; QuesSelect_fun reads both without
        // checking the array length.
        getData = getIntent().getStringArrayExtra("data");
        category.setText("Show Him/Her to select their QR-code");

        qr_image_btn = findViewById(R.id.qr_image_btn);
        // The scanner is set up once here and started by qr_image_btn; its result arrives in
        // onActivityResult.
        qrScan = new IntentIntegrator(this);
        qrScan.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        qrScan.setBeepEnabled(true);
        qrScan.setPrompt(" Scan a QR Code");
        qrScan.setCaptureActivity(CaptureActivity.class);
        // Element 0 is the first id and element 1 the last, both inclusive; {0, 0} means the mode
        // or category is unknown.
        Integer[] intarray = QuesSelect_fun(getData);

        // With no range, que_string stays null and question_adapter reports zero items, so the
        // grid is empty.
        if (intarray[1] != 0) {
            // Inclusive count: for Friends truth, {1, 47} gives 47 - 1 + 1 = 47 slots, filled with
            // "1" through "47".
            que_string = new String[intarray[1] - intarray[0] + 1];
            int j = 0;
            for (int i = intarray[0]; i <= intarray[1]; i++) {
                Log.e("que_string ", "  " + i);
                que_string[j] = String.valueOf(i);
                j++;
            }
        }


        qr_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                qrScan.initiateScan();
            }
        });


        RelativeLayout rl_main = findViewById(R.id.rl_main);

        // Tapping the background closes the more menu and keeps flag_more in step with it.
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);

                flag_more=false;
            }
        });

        // The menu starts hidden, matching flag_more's initial false.
        ll_more.setVisibility(View.INVISIBLE);

        // Grid positions map one to one onto que_string, which the click listener below indexes by
        // position.
        Dataadapter = new question_adapter(ThirdActivity.this, que_string);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(ThirdActivity.this, R.anim.layout_animation_fall_down);
        rv_list.setLayoutAnimation(animation);
        // Three cells per row.
        GridLayoutManager gm = new GridLayoutManager(ThirdActivity.this, 3);
        rv_list.setLayoutManager(gm);
        rv_list.setAdapter(Dataadapter);

        Dataadapter.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {


                if (popup_flag) {
                    try {

                        // Example: position 0 in a Friends truth grid gives share_base_link +
                        // "?n=1&t=truth".
                        share_link=share_base_link+"?n="+que_string[position]+"&t="+getData[0];
                        // The payload is JSON such as {"name" : "SIEDI","qid":"1","tag":"truth"},
                        // rendered at 1000 by 1000. onActivityResult expects exactly these keys
                        // and reads qid back with getInt, which on Android also accepts a numeric
                        // string.
                        bitmapdata = getQRCodeImage("{\"name\" : \"SIEDI\",\"qid\":\"" + que_string[position] + "\",\"tag\":\"" + getData[0] + "\"}", 1000, 1000);
                    } catch (WriterException e) {
                        Log.e("TAG", "Could not generate QR Code, WriterException :: " + e.getMessage());
                    } catch (IOException e) {
                        Log.e("TAG", "Could not generate QR Code, IOException :: " + e.getMessage());
                    }
                    // If generation threw, this shows whatever bitmapdata already held, which may
                    // be null.
                    Im_que.setImageBitmap(bitmapdata);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(ThirdActivity.this, R.anim.layout_animation_fall_down);
                    RL_popup.setLayoutAnimation(controller);
                    RL_popup.setVisibility(View.VISIBLE);
                }
                // Set false whether or not the popup was just opened; only the cancel button sets
                // it back to true.
                popup_flag = false;
            }
        });

        btn_que_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the bitmap from the most recent tap, together with share_link from that
                // same tap.
                shareImage(bitmapdata);
            }
        });

        Im_que_cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup is the only place popup_flag returns to true, which re-enables
                // item taps.
                RL_popup.setVisibility(View.GONE);
                popup_flag = true;
            }
        });

        cv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);

                flag_more=false;
                Intent intent = new Intent(ThirdActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });

        cv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);

                flag_more=false;
                // Points at the store listing for this package id through the market: scheme.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mivalix.ad.say_it_else_do_it"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the store link.
                    Toast.makeText(ThirdActivity.this, "No app found to open the store", Toast.LENGTH_LONG).show();
                }

            }
        });

        cv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);

                flag_more=false;
                // Plain-text share of an invitation message, offered through the system chooser.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody="Hey! Play Truth or Dare game by sharing QR code to your Friends and get exciting reply.\n\n For App Download: https://download.example/app";
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download Say it-Else-Do it");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Choose an app"));

            }
        });

        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: hide the menu when it is open, otherwise show it with the fall-down
                // animation and record that it is open.
                if(flag_more){
                    ll_more.setVisibility(View.INVISIBLE);
                    flag_more=false;
                }else {
                    ll_more.setVisibility(View.VISIBLE);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(ThirdActivity.this, R.anim.layout_animation_fall_down);
                    ll_more.setLayoutAnimation(controller);
                    flag_more=true;
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null when the request did not come from the scanner, so other results go to
        // super below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {

            // Null contents means the scan was cancelled or produced nothing; that case does
            // nothing.
            if (result.getContents() != null) {
                try {
                    // A missing key, a wrong value type or non-JSON content raises JSONException
                    // and lands in the catch below.
                    JSONObject obj = new JSONObject(result.getContents());
                    String name = obj.getString("name");
                    int id = obj.getInt("qid");
                    String tag = obj.getString("tag");
                    // Only codes carrying this name are looked up; qid is then used as a key into
                    // MainActivity.questionMap.
                    if (name.equals("SIEDI")) {
                        // The tag comes from the scanned code, not from this screen's mode, so a
                        // dare code shows as DARE even on a truth grid.
                        showDialog_pop(tag, MainActivity.questionMap.get(id));

                    } else {
                        Toast.makeText(ThirdActivity.this, "wrong qr code: ", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //if control comes here
                    //that means the encoded format not matches
                    //in this case the raw data of the qrcode
                    //is shown in a toast
                    Toast.makeText(ThirdActivity.this, result.getContents(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Encodes the text as a QR BitMatrix of the given size and lets BarcodeEncoder render it into
     * a bitmap; encoding errors reach the caller as WriterException.
     */
    private Bitmap getQRCodeImage(String encode, int height, int width) throws WriterException, IOException {
        BitMatrix bitMatrix;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        bitMatrix = multiFormatWriter.encode(encode, BarcodeFormat.QR_CODE, height, width);
        BarcodeEncoder ImageEncoder = new BarcodeEncoder();
        return ImageEncoder.createBitmap(bitMatrix);

    }
    /**
     * Writes the bitmap as a PNG to cache/images/image.png, overwriting the previous one, then
     * shares it through FileProvider with the current share_link. The bitmap must be non-null
     * because compress is called on it; the share button is only reachable from the popup that an
     * item tap opens.
     */
    private void shareImage(Bitmap bitmap) {
        try {
            File file = new File(this.getCacheDir(), "images");
            // Creates the folder on first use; when it already exists mkdirs just returns false.
            file.mkdirs();
            FileOutputStream fOut = new FileOutputStream(file + "/image.png");
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Rebuilt from the same cache folder and file name that the write above used.
        File dir = new File(this.getCacheDir(), "images");
        File imagePath = new File(dir, "image.png");

        // The authority and the images cache folder must match the app's FileProvider
        // configuration, otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.mivalix.ad.say_it_else_do_it.fileprovider", imagePath);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // getType resolves the type from the .png extension. The setType call below replaces
            // this type and clears the data, so the image travels as EXTRA_STREAM with type
            // image/png.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Click this link ("+share_link+") or scan the QR code to get your exciting question..!\n\n For App Download: https://download.example/app");
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
        }
    }

    /**
     * Maps type and subcategory to the inclusive id range of their questions. Truth and dare
     * ranges alternate per subcategory and together cover 1..1041 without gaps, e.g. Friends truth
     * 1..47, then Friends dare 48..63. Any other type, or an unknown subcategory, returns {0, 0}.
     */
    private Integer[] QuesSelect_fun(String[] data) {
        // Both strings are compared case-sensitively, so values such as "Truth" or "friends" fall
        // through to {0, 0}.
        String type = data[0];
        String subcat = data[1];
        // Integer[] rather than int[]; the caller unboxes both entries when it compares and counts
        // them.
        Integer[] arr = {0, 0};

        if (type.equals("truth")) {
            // "Guys" keeps the initial value; unknown subcategories leave arr at {0, 0}, no range
            int flag = 2;
            // The category name is first turned into a number from 0 to 12, in the same order as
            // dataClass.category, and the second switch maps that number to a range.
            switch (subcat) {
                case "Friends":
                    flag = 0;
                    break;
                case "Girls":
                    flag = 1;
                    break;
                case "Guys":
                    break;
                case "Fun":
                    flag = 3;
                    break;
                case "Interesting":
                    flag = 4;
                    break;
                case "Kids":
                    flag = 5;
                    break;
                case "College Students":
                    flag = 6;
                    break;
                case "Teens":
                    flag = 7;
                    break;
                case "Party":
                    flag = 8;
                    break;
                case "Funny truth":
                    flag = 9;
                    break;
                case "Dirty":
                    flag = 10;
                    break;
                case "Lovers":
                    flag = 11;
                    break;
                case "Married":
                    flag = 12;
                    break;
                default:
                    flag = -1;
                    break;
            }

            // These ids end up as qid in generated codes, so changing a range changes which
            // MainActivity.questionMap entry a scan shows.
            switch (flag) {
                case 0://friends
                    arr[0] = 1;
                    arr[1] = 47;
                    break;
                case 1://Girls
                    arr[0] = 64;
                    arr[1] = 100;
                    break;
                case 2://Guys
                    // Guys truth spans 205 - 138 + 1 = 68 ids, so question_adapter shows 68 cells.
                    arr[0] = 138;
                    arr[1] = 205;
                    break;
                case 3: //fun
                    arr[0] = 241;
                    arr[1] = 260;
                    break;
                case 4: //interesting
                    arr[0] = 282;
                    arr[1] = 303;
                    break;
                case 5://kids
                    arr[0] = 333;
                    arr[1] = 374;
                    break;
                case 6: //collage students
                    arr[0] = 405;
                    arr[1] = 428;
                    break;
                case 7: //teens
                    arr[0] = 451;
                    arr[1] = 499;
                    break;
                case 8: //Party
                    arr[0] = 537;
                    arr[1] = 545;
                    break;
                case 9: //funny truth
                    arr[0] = 574;
                    arr[1] = 610;
                    break;
                case 10: //dirty
                    arr[0] = 645;
                    arr[1] = 729;
                    break;
                case 11://lovers
                    arr[0] = 795;
                    arr[1] = 886;
                    break;
                case 12: //Married
                    arr[0] = 951;
                    // Married truth ends at 1001, and Married dare fills 1002..1041, the top of
                    // the id space.
                    arr[1] = 1001;
                    break;
                default:
                    break;
            }


        } else if (type.equals("dare")) {
            // "Guys" keeps the initial value; unknown subcategories leave arr at {0, 0}, no range
            int flag = 2;
            // Same name-to-number mapping as the truth branch; only the ranges in the next switch
            // differ.
            switch (subcat) {
                case "Friends":
                    flag = 0;
                    break;
                case "Girls":
                    flag = 1;
                    break;
                case "Guys":
                    break;
                case "Fun":
                    flag = 3;
                    break;
                case "Interesting":
                    flag = 4;
                    break;
                case "Kids":
                    flag = 5;
                    break;
                case "College Students":
                    flag = 6;
                    break;
                case "Teens":
                    flag = 7;
                    break;
                case "Party":
                    flag = 8;
                    break;
                case "Funny truth":
                    flag = 9;
                    break;
                case "Dirty":
                    flag = 10;
                    break;
                case "Lovers":
                    flag = 11;
                    break;
                case "Married":
                    flag = 12;
                    break;
                default:
                    flag = -1;
                    break;
            }

            // Each dare range starts one past the truth range of the same category, e.g. Party
            // truth ends at 545 and Party dare runs 546..573, 28 ids.
            switch (flag) {
                case 0://friends
                    arr[0] = 48;
                    arr[1] = 63;
                    break;
                case 1://Girls
                    arr[0] = 101;
                    arr[1] = 137;
                    break;
                case 2://Guys
                    arr[0] = 206;
                    arr[1] = 240;
                    break;
                case 3: //fun
                    arr[0] = 261;
                    arr[1] = 281;
                    break;
                case 4: //interesting
                    arr[0] = 304;
                    arr[1] = 332;
                    break;
                case 5://kids
                    arr[0] = 375;
                    arr[1] = 404;
                    break;
                case 6: //collage students
                    arr[0] = 429;
                    arr[1] = 450;
                    break;
                case 7: //teens
                    arr[0] = 500;
                    arr[1] = 536;
                    break;
                case 8: //Party
                    arr[0] = 546;
                    arr[1] = 573;
                    break;
                case 9: //funny truth
                    arr[0] = 611;
                    arr[1] = 644;
                    break;
                case 10: //dirty
                    arr[0] = 730;
                    arr[1] = 794;
                    break;
                case 11://lovers
                    arr[0] = 887;
                    arr[1] = 950;
                    break;
                case 12: //Married
                    arr[0] = 1002;
                    arr[1] = 1041;
                    break;
                default:
                    break;
            }
        } else {
            // Neither "truth" nor "dare": the range stays empty, which onCreate treats as having
            // no questions.
            arr[0] = 0;
            arr[1] = 0;
        }

        return arr;
    }

    /**
     * Shows the looked-up text in a dialog that Back or an outside tap cannot dismiss; only the OK
     * button closes it.
     */
    public void showDialog_pop(String tag, String ques) {

        final Dialog dialog_pop = new Dialog(this);
        dialog_pop.setCancelable(false);
        dialog_pop.setContentView(R.layout.custompopup);
        final TextView tv_alert_dialog = dialog_pop.findViewById(R.id.tv_alert_dialog);
        final TextView tv_alert_dialog_main = dialog_pop.findViewById(R.id.tv_alert_dialog_main);
        // A qid missing from questionMap gives null here, which TextView shows as empty text.
        tv_alert_dialog.setText(ques);
        // Any tag other than "truth", including "dare", is labelled DARE.
        if (tag.equals("truth")) {
            tv_alert_dialog_main.setText("TRUTH: ");
        } else {
            tv_alert_dialog_main.setText("DARE: ");
        }

        Button btn_ok_custom = dialog_pop.findViewById(R.id.btn_ok);
        btn_ok_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pop.dismiss();
            }
        });

        dialog_pop.show();

    }
}
