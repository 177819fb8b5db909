/*
 * Checks navigation from mode choice to the category list and on to the grid, the menu on the main
 * screen, and the About screen. The start helper is shared by the other test classes: it builds an
 * activity with the given intent and runs setup, which takes it through its creation lifecycle
 * until it is visible. Started intents are read back from the shadow, not launched, so each next
 * screen is built by hand from the captured intent.
 */
package com.mivalix.ad.say_it_else_do_it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 2, 3, 9 and 10: choosing a mode and a category, the menu, and the About screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ScreensTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so views are attached and the
     * list rows are laid out before any test taps them.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void truthOpensTheCategoryListWithItsMode() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.truth).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SeondActivity.class.getName(), next.getComponent().getClassName());
        // The mode goes to the category list as a single String under "data".
        assertEquals("truth", next.getStringExtra("data"));

        SeondActivity second = start(SeondActivity.class, next);
        assertEquals("Select below one of the truth category",
                ((TextView) second.findViewById(R.id.category)).getText().toString());
        // Thirteen categories per mode.
        assertEquals(13, ((RecyclerView) second.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void aTappedRowOpensTheGridWithModeAndCategory() {
        SeondActivity second = start(SeondActivity.class, new Intent().putExtra("data", "dare"));
        RecyclerView rows = second.findViewById(R.id.rv_list);
        rows.findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), next.getComponent().getClassName());
        // Row 8 of the dare list is the Party category, sent as a {mode, category} array.
        assertArrayEquals(new String[]{"dare", "Party"}, next.getStringArrayExtra("data"));
    }

    @Test
    public void theMoreButtonTogglesTheMenuWhoseCardsStartTheirIntents() {
        MainActivity main = start(MainActivity.class, null);
        ShadowActivity shadow = shadowOf(main);
        View more = main.findViewById(R.id.share_btn);
        View menu = main.findViewById(R.id.ll_more);
        // The menu starts INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        more.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        more.performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        more.performClick();
        main.findViewById(R.id.rl_main).performClick();
        // Opening the menu and then tapping the rl_main background hides it again.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        more.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        main.findViewById(R.id.cv_about).performClick();
        // The About card hides the menu and starts AboutActivity.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.cv_rate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));

        main.findViewById(R.id.cv_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing wraps a SEND intent in a chooser, with text containing the download line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("For App Download: "));
    }

    @Test
    public void aboutShowsItsTitleAndLoadsItsOwnQuestions() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("\"Truth or Dare Game play QR Codes\"",
                ((TextView) about.findViewById(R.id.TV_1st)).getText().toString());
        // AboutActivity fills its own static questionMap, with the same 1041 entries as
        // MainActivity's.
        assertEquals(1041, AboutActivity.questionMap.size());
    }
}
