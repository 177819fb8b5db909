/*
 * Tests the screen that shows one QR-code tile per question id for a chosen mode and category.
 * Each test builds ThirdActivity with a two-element "data" extra. It reads the tile ids from the
 * adapter's que_string, taps tiles by adapter position, and checks the popup's image by decoding
 * it back to text with ZXing. The sharing test checks the file written under the cache directory
 * and the chooser intent that offers it. The tall screen set by the qualifiers lets the tapped
 * positions be laid out, so their view holders exist.
 */
package com.mivalix.ad.say_it_else_do_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Jobs 4 to 6: the grid of question codes, a tile's popup, and sharing its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class QuestionGridTest {

    /**
     * The "data" extra is a String array of mode then category, the same shape SeondActivity sends
     * when a row is tapped.
     */
    static ThirdActivity grid(String mode, String category) {
        return ScreensTest.start(ThirdActivity.class, new Intent().putExtra("data", new String[]{mode, category}));
    }

    /**
     * The adapter cast fails with ClassCastException if the list is backed by anything but
     * question_adapter; que_string holds the ids in tile order.
     */
    static String[] ids(ThirdActivity third) {
        return ((question_adapter) ((RecyclerView) third.findViewById(R.id.rv_list)).getAdapter()).que_string;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with a stride equal to the width, into one array
     * of width times height. ZXing then binarizes and decodes it. The reader throws if no QR code
     * is found, and the cast throws if the image is not a BitmapDrawable.
     */
    static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not laid out, so tapping a tile
     * off screen would end in a NullPointerException.
     */
    static void tap(ThirdActivity third, int position) {
        ((RecyclerView) third.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
    }

    @Test
    public void aGridHasOneTilePerQuestionIdOfItsModeAndCategory() {
        ThirdActivity party = grid("dare", "Party");
        // Twenty-eight tiles running from 546 to 573 is exactly the count of the span 546..573
        // (573 - 546 + 1 = 28).
        assertEquals(28, ((RecyclerView) party.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("546", ids(party)[0]);
        assertEquals("573", ids(party)[27]);

        // An unknown category gives an empty grid rather than a failure.
        ThirdActivity unknown = grid("truth", "Unknown");
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void everyModeAndCategoryOpensAndTogetherTheyCoverIds1To1041() {
        // Size 1042 makes index 1041 valid; index 0 is never set or checked.
        boolean[] seen = new boolean[1042];
        for (String mode : new String[]{"truth", "dare"}) {
            SeondActivity second = ScreensTest.start(SeondActivity.class, new Intent().putExtra("data", mode));
            RecyclerView rows = second.findViewById(R.id.rv_list);
            // Thirteen rows per mode, the same count ScreensTest asserts for the category list.
            for (int row = 0; row < 13; row++) {
                rows.findViewHolderForAdapterPosition(row).itemView.performClick();
                // getNextStartedActivity removes the intent it returns, so each click is read on
                // its own.
                Intent next = shadowOf(second).getNextStartedActivity();
                for (String id : ids(ScreensTest.start(ThirdActivity.class, next))) {
                    int qid = Integer.parseInt(id);
                    // The flags are shared across both modes, so an id listed under two
                    // categories, or under both truth and dare, fails here.
                    assertTrue(mode + " row " + row + " repeats " + id, !seen[qid]);
                    seen[qid] = true;
                }
            }
        }
        for (int qid = 1; qid <= 1041; qid++) assertTrue("no tile for " + qid, seen[qid]);
    }

    @Test
    public void aTileShowsItsCodeInThePopupUntilClosed() throws Exception {
        ThirdActivity third = grid("dare", "Party");
        View popup = third.findViewById(R.id.RL_popup);
        ImageView code = popup.findViewById(R.id.Im_que);
        // The popup starts hidden.
        assertEquals(View.GONE, popup.getVisibility());

        tap(third, 0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The payload carries qid as a JSON string and tag as the grid's mode.
        assertEquals("{\"name\" : \"SIEDI\",\"qid\":\"546\",\"tag\":\"dare\"}", decode(code));

        Object shown = code.getDrawable();
        tap(third, 1);
        // While the popup is open, tapping another tile leaves the same drawable object in place,
        // so the image is not replaced.
        assertSame(shown, code.getDrawable());

        third.findViewById(R.id.Im_que_cncl).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        tap(third, 1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // After closing, the next tap shows the tapped tile's own code: position 1 gives 547.
        assertEquals("{\"name\" : \"SIEDI\",\"qid\":\"547\",\"tag\":\"dare\"}", decode(code));
    }

    @Test
    public void sharingWritesTheCodeAndOffersItWithItsLink() {
        ThirdActivity third = grid("truth", "Friends");
        // Position 11 is the twelfth tile, and the link checked below carries n=12.
        tap(third, 11);
        third.findViewById(R.id.btn_que_share).performClick();

        // The code image is written to images/image.png in the cache directory and must not be
        // empty.
        File image = new File(third.getCacheDir(), "images/image.png");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a content URI whose authority is the package name plus ".fileprovider",
        // with the path images/image.png pointing at the file checked above.
        assertEquals(Uri.parse("content://com.mivalix.ad.say_it_else_do_it.fileprovider/images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("sit.php?n=12&t=truth"));
    }
}
