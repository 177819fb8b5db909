/*
 * Lets the player pick a question category for the mode chosen on the home screen. onCreate reads
 * the mode from the data extra and passes the thirteen fixed category names and that mode to
 * cat_adapter in a vertical RecyclerView. Tapping an item starts ThirdActivity with a two-element
 * array of mode and category. The screen has its own QR scanner but no question map of its own, so
 * it looks scanned numbers up in MainActivity.questionMap. The more menu and its about, rate and
 * share cards behave as on the home screen, with flag_more following the menu's visibility.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SeondActivity extends AppCompatActivity {
    private cat_adapter Dataadapter;
    private RecyclerView rv_list;
    private TextView category;

    private IntentIntegrator qrScan;
    private ImageView qr_image_btn;

    private CardView cv_about;
    private CardView cv_rate;
    private CardView cv_share;
    private ImageView more_btn;
    LinearLayout ll_more;
    boolean flag_more=false;

    /**
     * The tap listener indexes this array by adapter position, and the same array is handed to the
     * adapter.
     */
    String[] array_category;
    /**
     * The mode from the data extra: truth or dare when started from the home screen. It is null if
     * the extra is missing, and the heading then shows the text null.
     */
    String getData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // Thirteen categories; position 0 is Friends and position 12 is Married.
        array_category= new String[]{"Friends", "Girls", "Guys", "Fun","Interesting" ,"Kids","College Students","Teens","Party","Funny truth","Dirty","Lovers","Married"};
        category=findViewById(R.id.category);

        rv_list=findViewById(R.id.rv_list);

        ll_more=findViewById(R.id.ll_more);

        cv_about=findViewById(R.id.cv_about);
        cv_rate=findViewById(R.id.cv_rate);
        cv_share=findViewById(R.id.cv_share);

        getData= getIntent().getStringExtra("data");
        category.setText("Select below one of the "+getData+" category");

        qr_image_btn = findViewById(R.id.qr_image_btn);
        more_btn = findViewById(R.id.share_btn);
        qrScan = new IntentIntegrator(SeondActivity.this);
        qrScan.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        qrScan.setBeepEnabled(true);
        qrScan.setPrompt(" Scan a QR Code");
        qrScan.setCaptureActivity(CaptureActivity.class);

        RelativeLayout rl_main=findViewById(R.id.rl_main);
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);
                flag_more=false;
            }
        });

        ll_more.setVisibility(View.INVISIBLE);

        qr_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                qrScan.initiateScan();
            }
        });
         /*recycler view */
        Dataadapter = new cat_adapter(this, array_category,getData);

        // The fall-down layout animation plays as the list's rows are first laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(SeondActivity.this, R.anim.layout_animation_fall_down);
        rv_list.setLayoutAnimation(controller);

        LinearLayoutManager llm=new LinearLayoutManager(SeondActivity.this,LinearLayoutManager.VERTICAL,false);
        rv_list.setLayoutManager(llm);
        rv_list.setAdapter(Dataadapter);

        // Maps the tapped position back to a category name from array_category.
        Dataadapter.setClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position) {

                // For example, tapping position 3 in dare mode sends {"dare", "Fun"} as the data
                // extra.
                String []ss={getData,array_category[position]};
                Intent a=new Intent(getApplicationContext(),ThirdActivity.class);
                a.putExtra("data",ss);
                startActivity(a);
            }
        });

        // About, rate and share each close the menu and clear flag_more before they act.
        cv_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);
                flag_more=false;
                Intent it = new Intent(SeondActivity.this, AboutActivity.class);
                startActivity(it);
            }
        });
        cv_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);
                flag_more=false;
                try {
                    // A market: URI that only store apps can open; a failure is caught below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.truthordare")));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the store link.
                    Toast.makeText(SeondActivity.this, "No app found to open the store", Toast.LENGTH_LONG).show();
                }
            }
        });


        /* share intent*/
        cv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ll_more.setVisibility(View.INVISIBLE);
                flag_more=false;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Say it-Else-Do it");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Play Truth or Dare game by sharing QR code to your Friends and get exciting reply.\n\n For App Download: https://app.example/download");
                // createChooser shows the system picker every time.
                startActivity(Intent.createChooser(sendIntent, "Choose an app"));
            }
        });

        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // flag_more decides the direction; on opening, the animation is reattached so the
                // items fall in again.
                if(flag_more)
                {ll_more.setVisibility(View.INVISIBLE);
                    flag_more=false;}
                else
                {ll_more.setVisibility(View.VISIBLE);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(SeondActivity.this, R.anim.layout_animation_fall_down);
                    ll_more.setLayoutAnimation(controller);
                    flag_more=true;}
            }
        });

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
                    // The code must be JSON with name, qid and tag; a JSONException here also
                    // shows the raw scanned text in a toast.
                    JSONObject jsonObject = new JSONObject(scanContent);

                    String name = jsonObject.getString("name");
                    int qid= jsonObject.getInt("qid");
                    String tag= jsonObject.getString("tag");

                    if (name.equals("SIEDI"))
                    {
                        // The lookup uses MainActivity.questionMap, which is non-null only once
                        // MainActivity's onCreate has run; an unknown qid gives a null question.
                        showDialog_pop(tag, MainActivity.questionMap.get(qid));

                    }
                    else
                        Toast.makeText(SeondActivity.this,"wrong qr code: ",Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SeondActivity.this,scanContent,Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows a popup that cannot be cancelled, with the question and a heading chosen by cat; only
     * the OK button closes it.
     */
    public void showDialog_pop(String cat , String ques){
        final Dialog dialog_pop = new Dialog(SeondActivity.this);
        dialog_pop.setCancelable(false);
        dialog_pop.setContentView(R.layout.custompopup);

        TextView text = dialog_pop.findViewById(R.id.tv_alert_dialog);
        TextView text_main = dialog_pop.findViewById(R.id.tv_alert_dialog_main);
        text.setText(ques);

        // Only the exact tag truth gives TRUTH; every other tag, including unexpected ones from a
        // QR code, is shown as DARE.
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
