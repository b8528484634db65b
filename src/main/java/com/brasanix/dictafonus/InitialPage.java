/*
 * Routes the launch. On the first run it opens AboutScreen and records a flag in shared
 * preferences; on later runs it goes straight to DictaSplash.
 */
package com.brasanix.dictafonus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class InitialPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
		boolean haveWeShownPreferences = prefs.getBoolean("HaveShownPrefs", false);
		if(!haveWeShownPreferences) {
			finish();
		    // No "val" extra is sent, so AboutScreen shows Continue and goes on to the splash.
		    Intent shownpref = new Intent(this, AboutScreen.class);
		    startActivity(shownpref);
		    SharedPreferences.Editor ed = prefs.edit();
		    ed.putBoolean("HaveShownPrefs", true);
		    // commit writes synchronously, so the flag is stored before this method returns.
		    ed.commit();
		} else {
			finish();
			Intent splash = new Intent(this, DictaSplash.class);
		    startActivity(splash);			
		}
	}
}
