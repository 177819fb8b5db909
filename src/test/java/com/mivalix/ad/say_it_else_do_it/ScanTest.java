/*
 * Tests scanning and direct-intent lookups against the question workbook, read independently with
 * Apache POI. The scan helper clicks the scan button, checks that the scanner screen was started
 * for a result, and feeds a result back through Robolectric. The popup helper reads the title and
 * body of the latest dialog. The cases cover game codes on four screens, wrong names, non-game
 * text, cancelled scans, intents carrying "qno" and "tag", and MainActivity.questionMap matching
 * the workbook.
 */
package com.mivalix.ad.say_it_else_do_it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/** Jobs 7, 8 and 11: scanned and direct questions, looked up in the workbook. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Here qid is a JSON number, while codes drawn by the grid carry it as a string.
     */
    static final String CODE_12 = "{\"name\":\"SIEDI\",\"qid\":12,\"tag\":\"truth\"}";

    /** Column A's id to column B's entry, read straight from the shipped workbook. */
    static Map<Integer, String> workbook() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder. getNumericCellValue and getStringCellValue throw if a cell holds the other type,
        // a missing cell gives a NullPointerException, and a repeated id keeps the later row's
        // entry.
        Map<Integer, String> entries = new HashMap<>();
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream("src/main/res/raw/question.xlsx"))) {
            for (Row row : wb.getSheetAt(0)) {
                entries.put((int) row.getCell(0).getNumericCellValue(), row.getCell(1).getStringCellValue());
            }
        }
        return entries;
    }

    /** Taps the scan button and hands the scanner's answer back, as Android does. */
    static void scan(Activity screen, int resultCode, String contents) {
        // peekNextStartedActivityForResult leaves the intent queued. receiveResult delivers the
        // result to onActivityResult with the request code that intent was started with.
        screen.findViewById(R.id.qr_image_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent scanner = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // A null contents sends a null data intent, so a cancelled scan arrives with no extras at
        // all.
        shadow.receiveResult(scanner, resultCode,
                contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents));
    }

    /**
     * Returns the title and body in that order; getLatestDialog is null when no dialog has been
     * shown, which would end in a NullPointerException.
     */
    static String[] popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return new String[]{((TextView) dialog.findViewById(R.id.tv_alert_dialog_main)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.tv_alert_dialog)).getText().toString()};
    }

    @Test
    public void aGameCodeScannedOnAnyScreenShowsItsQuestion() throws Exception {
        String question = workbook().get(12);
        MainActivity main = ScreensTest.start(MainActivity.class, null);
        Activity[] screens = {main,
                ScreensTest.start(SeondActivity.class, new Intent().putExtra("data", "dare")),
                ScreensTest.start(ThirdActivity.class, new Intent().putExtra("data", new String[]{"dare", "Fun"})),
                ScreensTest.start(AboutActivity.class, null)};
        for (Activity screen : screens) {
            scan(screen, Activity.RESULT_OK, CODE_12);
            // Title plus body must equal "TRUTH: " followed by the workbook entry for 12; the
            // screen's class name labels which screen failed.
            assertEquals(screen.getLocalClassName(), "TRUTH: " + question, String.join("", popup()));
        }

        scan(main, Activity.RESULT_OK, CODE_12.replace("truth", "dare"));
        // Only the title is checked: the tag in the code picks the "DARE: " prefix.
        assertEquals("DARE: ", popup()[0]);
        scan(main, Activity.RESULT_OK, CODE_12.replace("SIEDI", "OTHER"));
        // A name other than SIEDI is toasted as "wrong qr code: " instead of opening a popup.
        assertEquals("wrong qr code: ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTextIsToastedOnSecondAndThirdOnlyAndACancelledScanShowsNothing() {
        MainActivity main = ScreensTest.start(MainActivity.class, null);
        scan(main, Activity.RESULT_CANCELED, null);
        scan(main, Activity.RESULT_OK, "not a game code");
        scan(ScreensTest.start(AboutActivity.class, null), Activity.RESULT_OK, "not a game code");
        // Nothing was shown in this test by the cancelled scan, or by plain text on Main and
        // About.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        scan(ScreensTest.start(SeondActivity.class, new Intent().putExtra("data", "truth")),
                Activity.RESULT_OK, "not a game code");
        // SeondActivity toasts the scanned text unchanged.
        assertEquals("not a game code", ShadowToast.getTextOfLatestToast());
        scan(ScreensTest.start(ThirdActivity.class, new Intent().putExtra("data", new String[]{"truth", "Kids"})),
                Activity.RESULT_OK, "{\"name\":\"SIEDI\"}");
        // JSON with the right name but no qid or tag is also toasted as raw text.
        assertEquals("{\"name\":\"SIEDI\"}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherAppOpensAQuestionDirectly() throws Exception {
        String question = workbook().get(12);
        ScreensTest.start(MainActivity.class, new Intent().putExtra("qno", 12).putExtra("tag", "dare"));
        assertEquals("DARE: " + question, String.join("", popup()));
        ScreensTest.start(AboutActivity.class, new Intent().putExtra("qno", 12).putExtra("tag", "truth"));
        assertEquals("TRUTH: " + question, String.join("", popup()));

        Dialog shown = ShadowDialog.getLatestDialog();
        ScreensTest.start(MainActivity.class, new Intent().putExtra("qno", 12).putExtra("tag", "null"));
        // The tag "null" opens no new dialog, so the latest dialog is still the one shown by
        // About.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theQuestionMapKeysEachStringCellInSheetOrderAndSkipsNumbers() throws Exception {
        ScreensTest.start(MainActivity.class, null);
        // The map loaded at startup must equal the workbook read here, all 1041 entries.
        assertEquals(workbook(), MainActivity.questionMap);
        assertEquals(1041, MainActivity.questionMap.size());
    }
}
