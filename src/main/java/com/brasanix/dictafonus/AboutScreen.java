/*
 * Shows the about screen with a continue-or-back button and an email button, and adapts to its
 * caller through the "val" string extra. The extra is read once in onCreate into result, which the
 * first button's listener checks later. The value "val", which is also used when the extra is
 * absent, sends the user on to DictaSplash; any other value just closes the screen. The back key
 * does nothing, so the buttons are the only way out.
 */
package com.brasanix.dictafonus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class AboutScreen extends Activity {
    private static final String LOG_TAG = "Dictafonus Splash Screen";
    String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aboutscreen);

        Button addpage_button = (Button)findViewById(R.id.addpage_button);
        Button email_button = (Button)findViewById(R.id.emailpage_button);

        // check the content of the intent to see what called this activity
        try {
            // A missing extra gives null, so equals throws and the catch below takes over; an
            // extra that is not a String fails the cast the same way.
            result = (String)getIntent().getSerializableExtra("val");
            if (result.equals("setting"))
                addpage_button.setText("Back");
            else
                addpage_button.setText("Continue");
        } catch(Exception e) {
            result = "val";
            addpage_button.setText("Continue");
        }

        addpage_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An extra of "setting" lands in the else branch and just returns to the caller.
                // An absent extra was set to "val" above, so it continues to the splash.
                if(result.equals("val")) {
                    finish();
                    Intent splash = new Intent(AboutScreen.this, DictaSplash.class);
                    startActivity(splash);
                } else {
                    finish();
                }
            }
        });

        email_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open email client for enquiry etc
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@vendor.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Enquiry for Bundled Vault");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(AboutScreen.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
    }
}
