/*
 * Shows the splash layout for about three seconds while the back key is ignored. After that a
 * background thread closes this activity and opens MainActivity.
 */
package com.brasanix.dictafonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class DictaSplash extends Activity {
    private static final String LOG_TAG = "Dictafonus Splash Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dicta_splash);

        Thread welcomeThread = new Thread("Splash Screen Thread") {

            int wait = 0;
            @Override
            public void run() {
                try {
                    super.run();
                    // Thirty sleeps of 100 ms add up to the 3000 ms wait.
                    while (wait < 3000) {
                        sleep(100);
                        wait +=100;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Launch our main activity
                    finish();
                    // Because this runs in finally, MainActivity still opens if the sleep is
                    // interrupted or throws.
                    Intent main = new Intent(DictaSplash.this, MainActivity.class);
                    startActivity(main);
                }
            }
        };
        welcomeThread.start();
    }

    @Override
    public void onBackPressed() {
    // back is ignored while the splash screen is shown
    }
}
