/*
 * Opens SettingsActivity from the main screen's title-bar button and checks its validation and
 * saving. Mail settings are refused for a bad address, then saved and shown again on reopening,
 * and the info button leads to an about screen whose Back button just closes it. FTP depends on a
 * purchase: with nothing owned the choice falls back to mail, and with IabHelper.OWNED_SKUS
 * holding the FTP item each empty field is refused in turn before all four values are saved.
 */
package com.brasanix.dictafonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.dictafonus.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity main;
	private SharedPreferences preferences;

	@Before
	public void launch() throws Exception {
		main = App.launchMain();
		// The same preferences file MainActivity reads, opened by the app name.
		preferences = main.getSharedPreferences("Dictafonus", 0);
	}

	@After
	public void unbuy() {
		// OWNED_SKUS is static, so the item added by the bought-FTP test is removed after every
		// test and each test starts with nothing bought.
		IabHelper.OWNED_SKUS.clear();
	}

	private SettingsActivity openSettings() throws Exception {
		// rightButton on the main screen is its settings button.
		main.findViewById(R.id.rightButton).performClick();
		SettingsActivity settings = (SettingsActivity) App.follow(main);
		// The window's focus, which saving reads, is the first text field
		shadowOf(settings).setCurrentFocus(settings.findViewById(R.id.sendEditText1));
		return settings;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void mailSettingsAreRefusedOrSavedAndShownAgain() throws Exception {
		// The address and message fields are compared after masking with TYPE_MASK_CLASS, so only
		// the input class counts and flags such as multi-line do not.
		SettingsActivity settings = openSettings();
		// The address and the message take ordinary text
		for (int id : new int[] { R.id.sendEditText1, R.id.sendEditText3 })
			assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) settings.findViewById(id)).getInputType() & InputType.TYPE_MASK_CLASS);
		// Choosing manual naming is part of what a successful save must store as Manual.
		settings.findViewById(R.id.manual).performClick();
		type(settings, R.id.sendEditText1, "not an address");
		// rightButton is the settings screen's save; with an invalid address it shows a toast,
		// stays open and writes no SEND_VIA.
		settings.findViewById(R.id.rightButton).performClick();
		assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertFalse(preferences.contains(SettingsActivity.SEND_VIA));

		type(settings, R.id.sendEditText1, "boss@office.example");
		type(settings, R.id.sendEditText2, "Dictation");
		type(settings, R.id.sendEditText3, "Attached.");
		// The confirm box is ticked for this save, yet on reopening it shows unchecked, so its
		// state is not restored.
		settings.findViewById(R.id.confimCheckBox).performClick();
		settings.findViewById(R.id.rightButton).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("Manual", preferences.getString(SettingsActivity.AUTO_FILE_NAME, null));
		assertEquals("Mail", preferences.getString(SettingsActivity.SEND_VIA, null));

		// Settings opened again show what was saved
		SettingsActivity again = openSettings();
		assertTrue(checked(again, R.id.manual));
		assertTrue(checked(again, R.id.mail));
		assertEquals("boss@office.example", text(again, R.id.sendEditText1));
		assertEquals("Dictation", text(again, R.id.sendEditText2));
		assertEquals("Attached.", text(again, R.id.sendEditText3));
		assertFalse(checked(again, R.id.confimCheckBox));

		// The info button, hidden on the main screen, opens the about screen here with a Back
		// button instead of Continue.
		again.findViewById(R.id.setting_info).performClick();
		Activity about = App.follow(again);
		Button back = (Button) about.findViewById(R.id.addpage_button);
		assertEquals("Back", back.getText().toString());
		back.performClick();
		assertTrue(about.isFinishing());
		// Back only finishes; it starts no activity.
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void ftpUnpaidFailsThePurchaseAndChecksMailAgain() throws Exception {
		SettingsActivity settings = openSettings();
		// Without the FTP item owned, the purchase fails, mail is checked again and the FTP-only
		// fourth field stays hidden.
		settings.findViewById(R.id.ftp).performClick();
		assertTrue(checked(settings, R.id.mail));
		assertEquals(View.GONE, settings.findViewById(R.id.sendEditText4).getVisibility());
		// The default of true means this passes only if false was actually stored.
		assertFalse(preferences.getBoolean("isPremiumUser", true));
	}

	@Test
	public void ftpBoughtAsksForUrlUsernameAndPasswordThenSaves() throws Exception {
		// Adding the item's id marks it as owned, so choosing FTP succeeds.
		IabHelper.OWNED_SKUS.add("com.brasanix.dictafonus.ftpinapp");
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.ftp).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.sendEditText4).getVisibility());
		// In FTP mode the first field's hint switches to the FTP URL.
		assertEquals("FTP URL", ((EditText) settings.findViewById(R.id.sendEditText1)).getHint().toString());

		int[] fields = { R.id.sendEditText1, R.id.sendEditText2, R.id.sendEditText3 };
		String[] refusals = { "Please enter FTP URL", "Please enter FTP Username", "Please enter FTP Password" };
		String[] values = { "localhost", "dictafonus", "secret" };
		// Each save is refused for the first empty field among URL, username and password, in that
		// order, and nothing is stored; that field is then filled, so the next save moves on to
		// the next field.
		for (int i = 0; i < fields.length; i++) {
			settings.findViewById(R.id.rightButton).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertFalse(preferences.contains(SettingsActivity.SEND_VIA));
			type(settings, fields[i], values[i]);
		}
		// The directory is filled before the final save, which stores all four values with FTP as
		// the sending method.
		type(settings, R.id.sendEditText4, "uploads");
		settings.findViewById(R.id.rightButton).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("FTP", preferences.getString(SettingsActivity.SEND_VIA, null));
		assertEquals("localhost", preferences.getString(SettingsActivity.FTP_URL, null));
		assertEquals("dictafonus", preferences.getString(SettingsActivity.FTP_USERNAME, null));
		assertEquals("secret", preferences.getString(SettingsActivity.FTP_PASSWORD, null));
		assertEquals("uploads", preferences.getString(SettingsActivity.FTP_DIRECTORY, null));
	}
}
