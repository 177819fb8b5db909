/*
 * Shows the splash screen in three timed steps on the main thread: the logo becomes visible, then
 * the logo name, then MainActivity is started. Each step posts the next one SPLASH_TIME later, so
 * with 1000 the name shows at about 2 s and MainActivity opens at about 3 s.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Splash extends AppCompatActivity {
    /**
     * Delay in milliseconds for each of the three chained steps, not for the whole splash.
     */
    private int SPLASH_TIME = 1000;
    ImageView logo;
    TextView logo_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        logo = findViewById(R.id.logo);
        logo_name = findViewById(R.id.logo_name);
        // Hidden here so the name only appears in the second step.
        logo_name.setVisibility(View.INVISIBLE);
        showLogo();
    }

    private void showLogo() {
        // A Handler made without a looper argument uses the current thread's looper, the main
        // thread here, so run can change views directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                logo.setVisibility(View.VISIBLE);

                showLogoName();
            }
        }, SPLASH_TIME);
    }

    private void showLogoName() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                logo_name.setVisibility(View.VISIBLE);

                openMain();
            }
        }, SPLASH_TIME);
    }

    private void openMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent i = new Intent(Splash.this, MainActivity.class);
                startActivity(i);

                // finish removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        }, SPLASH_TIME);
    }

}
