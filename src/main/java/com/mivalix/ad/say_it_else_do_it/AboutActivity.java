/*
 * Shows an about screen with a QR scan button, a share card and a rate card, and can open straight
 * onto a question popup. onCreate wires the views, sets up a scanner limited to QR codes, and
 * fills the static questionMap from the bundled spreadsheet before it reads any launch extras. A
 * scan comes back through onActivityResult. That method parses the contents as JSON and, when the
 * name matches, looks the number up in questionMap and passes it with its tag to showDialog_pop.
 * The flag_more field follows whether ll_more is showing, and the more button and taps on the main
 * layout keep it in step.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {


    private IntentIntegrator qrScan;
    private ImageView qr_image_btn;

    private CardView cv_about;
    private CardView cv_rate;
    private CardView cv_share;
    private ImageView more_btn;
    LinearLayout ll_more;
    /**
     * True while ll_more is visible; each handler that shows or hides the menu updates it, so the
     * more button's next tap does the opposite.
     */
    boolean flag_more=false;

    /**
     * Filled by readXLSXFile on each onCreate, with keys 1, 2, 3 and so on for string cells in
     * sheet order. This is a separate map from MainActivity.questionMap.
     */
    public static Map<Integer, String> questionMap = null;
    TextView tv_1st;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ll_more=findViewById(R.id.ll_more);


        cv_about=findViewById(R.id.cv_about);
        cv_rate=findViewById(R.id.cv_rate);
        cv_share=findViewById(R.id.cv_share);

        tv_1st=findViewById(R.id.TV_1st);


        qr_image_btn = findViewById(R.id.qr_image_btn);
        more_btn = findViewById(R.id.share_btn);
        // The integrator is bound to this activity, so the scan outcome is delivered to this
        // activity's onActivityResult.
        qrScan = new IntentIntegrator(AboutActivity.this);
        qrScan.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        qrScan.setBeepEnabled(true);
        qrScan.setPrompt(" Scan a QR Code");
        qrScan.setCaptureActivity(CaptureActivity.class);

        tv_1st.setText("\"Truth or Dare Game play QR Codes\"");

        qr_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the capture screen; the result arrives later through onActivityResult,
                // not from this call.
                qrScan.initiateScan();
            }
        });
        // This must run before the extras block below, which reads questionMap.
        try {
            // If the workbook cannot be read, questionMap stays the empty map that readXLSXFile
            // assigned first, so later lookups return null instead of throwing.
            readXLSXFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout rl_main=findViewById(R.id.rl_main);
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);
                flag_more=false;
            }
        });

        ll_more.setVisibility(View.INVISIBLE);



        cv_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the store listing through a market: URI, which only store apps can
                    // handle.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.truthordare")));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the store link.
                    Toast.makeText(AboutActivity.this, "No app found to open the store", Toast.LENGTH_LONG).show();
                }
            }
        });




        /* share intent*/
        cv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sharing closes the menu first, so it is not left open when the user comes back.
                ll_more.setVisibility(View.INVISIBLE);
                flag_more=false;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Say it-Else-Do it");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Play Truth or Dare game by sharing QR code to your Friends and get exciting reply.\n\n For App Download: https://app.example/download");
                // createChooser makes the system show an app picker each time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(sendIntent, "Choose an app"));
            }
        });

        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(flag_more)
                {ll_more.setVisibility(View.INVISIBLE);
                    flag_more=false;}
                else
                {ll_more.setVisibility(View.VISIBLE);
                    // The fall-down layout animation is reattached on every open, so the menu's
                    // children animate in each time it appears.
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(AboutActivity.this, R.anim.layout_animation_fall_down);
                    ll_more.setLayoutAnimation(controller);
                    flag_more=true;}
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when qno is absent, and a boxed primitive is never null. A missing
            // qno therefore looks up key 0, which readXLSXFile never fills, and the question is
            // null.
            Integer data = extras.getInt("qno");
            String tag = extras.getString("tag");
            // A tag equal to the literal text null is treated as absent, the same as a real null.
            if(data!=null && tag!=null && !tag.equals("null"))
            showDialog_pop(tag,questionMap.get(data));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() != null) {
                String scanContent = scanningResult.getContents();
                try {
                    // The QR text must be a JSON object with name, qid and tag. Any missing key or
                    // non-JSON text throws JSONException, which is only logged, so the user sees
                    // nothing.
                    JSONObject jsonObject = new JSONObject(scanContent);

                    String name = jsonObject.getString("name");
                    int qid= jsonObject.getInt("qid");
                    String tag= jsonObject.getString("tag");

                    // Only codes whose name is exactly SIEDI are accepted; for example
                    // {"name":"SIEDI","qid":3,"tag":"truth"} shows question 3 under TRUTH.
                    if (name.equals("SIEDI"))
                    {
                        showDialog_pop(tag,questionMap.get(qid));
                    }
                    else
                        Toast.makeText(AboutActivity.this,"wrong qr code: ",Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Rebuilds questionMap from the first sheet of the raw question workbook. Each string cell
     * takes the next key, starting at 1 and continuing across rows. Numeric cells are only printed
     * to standard output and take no key, and other cell types are skipped. For example, a row
     * with "A", 5 and "B" followed by a row with "C" gives 1=A, 2=B, 3=C and prints 5.0 plus one
     * line break per row.
     */
    public void readXLSXFile() throws IOException {
        // Assigned before reading starts, so a failure partway leaves a fresh map holding only the
        // keys added so far.
        questionMap = new HashMap<>();
        InputStream ExcelFileToRead = getResources().openRawResource(R.raw.question);
        XSSFWorkbook wb = new XSSFWorkbook(ExcelFileToRead);
        XSSFSheet sheet = wb.getSheetAt(0);
        XSSFRow row1;
        XSSFCell cell1;
        Iterator<Row> rows = sheet.rowIterator();
        int i = 1;
        while (rows.hasNext()) {
            row1 = (XSSFRow) rows.next();
            Iterator<Cell> cells = row1.cellIterator();

            while (cells.hasNext()) {
                cell1 = (XSSFCell) cells.next();
                if (cell1.getCellType() == Cell.CELL_TYPE_STRING) {
                    questionMap.put(i, cell1.getStringCellValue());
                    i++;
                } else if (cell1.getCellType() == Cell.CELL_TYPE_NUMERIC) {
                    System.out.print(cell1.getNumericCellValue() + " ");
                }
            }
            System.out.println();
        }
        // POI has already read and closed the raw stream; closing the workbook releases its package.
        wb.close();


    }

    public void showDialog_pop(String cat , String ques){
        final Dialog dialog_pop = new Dialog(AboutActivity.this);
        // Not cancelable, so back presses and outside taps do not close it; only the OK button
        // does.
        dialog_pop.setCancelable(false);
        dialog_pop.setContentView(R.layout.custompopup);

        TextView text = dialog_pop.findViewById(R.id.tv_alert_dialog);
        TextView text_main = dialog_pop.findViewById(R.id.tv_alert_dialog_main);
        text.setText(ques);

        // The match is exact and case-sensitive: only "truth" gives TRUTH, and any other tag,
        // including "Truth", gives DARE.
        if(cat.equals("truth"))
        {text_main.setText("TRUTH: ");}
        else {text_main.setText("DARE: ");}
        Button btn_ok = dialog_pop.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_pop.dismiss();
            }
        });

        dialog_pop.show();

    }
}
