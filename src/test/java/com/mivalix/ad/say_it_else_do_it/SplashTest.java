/*
 * Checks the start-up sequence: the package's launch intent resolves to Splash, whose logo and
 * name both start INVISIBLE. The test then moves the main looper's clock forward one second at a
 * time. At one second the logo shows, at two the name shows and nothing has been started yet, and
 * at three MainActivity is started and Splash is finishing.
 */
package com.mivalix.ad.say_it_else_do_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher starts Splash, which reveals the logo, then the name, then opens Main. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherStartsSplashWhichOpensMainAfterThreeSeconds() {
        // The launch intent comes from the manifest's launcher entry for the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivalix.ad.say_it_else_do_it");
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launch).setup();
        Activity splash = controller.get();
        View logo = splash.findViewById(R.id.logo);
        View name = splash.findViewById(R.id.logo_name);
        assertEquals(View.INVISIBLE, logo.getVisibility());
        assertEquals(View.INVISIBLE, name.getVisibility());

        // idleMainLooper advances the looper clock and runs every task posted for that time or
        // earlier.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.INVISIBLE, name.getVisibility());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // At two seconds Main has not been opened yet, so Main opens no earlier than two seconds
        // in.
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Splash is finishing once Main has been started.
        assertTrue(splash.isFinishing());
    }
}
