/*
 * Checks the launch chain with Robolectric. With nothing stored, InitialPage leads to the about
 * screen, whose Continue button finishes it and starts the splash, and the splash then leads to
 * the main screen. A second launch in the same test skips the about screen. The second test clicks
 * the about screen's mail button and reads the chooser intent it starts.
 */
package com.brasanix.dictafonus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchShowsAboutThenSplashThenMain() throws Exception {
		App.prepareDevice();
		Activity about = App.follow(App.show(Robolectric.buildActivity(InitialPage.class).setup().get()));
		assertTrue(about instanceof AboutScreen);
		Button next = (Button) about.findViewById(R.id.addpage_button);
		assertEquals("Continue", next.getText().toString());

		// Clicking Continue both finishes the about screen and starts the splash, which follow
		// then builds.
		next.performClick();
		assertTrue(about.isFinishing());
		Activity splash = App.follow(about);
		assertTrue(splash instanceof DictaSplash);
		assertTrue(App.afterSplash(splash) instanceof MainActivity);

		// The second launch goes straight to the splash
		Activity again = App.follow(App.show(Robolectric.buildActivity(InitialPage.class).setup().get()));
		assertTrue(again instanceof DictaSplash);
		assertTrue(App.afterSplash(again) instanceof MainActivity);
	}

	@Test
	public void aboutEmailButtonOpensMailChooser() throws Exception {
		// No prepareDevice here: this test stops at the about screen, so no storage stats or bound
		// service are needed.
		Activity about = App.follow(Robolectric.buildActivity(InitialPage.class).setup().get());
		about.findViewById(R.id.emailpage_button).performClick();

		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@vendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Enquiry for Bundled Vault", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
