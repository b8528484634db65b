/*
 * Exercises a list row's send button with one stored recording. Before each test, a file is
 * written and its path inserted into the tracks table before MainActivity starts, and the drawer
 * is opened. The tests cover sending by mail through a chooser, refusing when there is no network,
 * offering settings when no sending method is saved, and FTP uploads to an in-process fake FTP
 * server, including a read-only target directory and a wrong password.
 */
package com.brasanix.dictafonus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.Permissions;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
	/**
	 * Lies in the app's recording folder, so an upload can be found on the server under the same
	 * file name.
	 */
	private final File recording = new File(new File(Environment.getExternalStorageDirectory(), "Dictafonus"), "note.3gp");
	private SharedPreferences preferences;
	private MainActivity main;

	/** One stored recording, and the app started with the drawer open. */
	@Before
	public void launchWithOneTrack() throws Exception {
		recording.getParentFile().mkdirs();
		Files.write(recording.toPath(), "dictation".getBytes());
		ContentValues values = new ContentValues();
		values.put(DictafonusDbHelper.COL_TRACK_NAME, recording.getPath());
		DictafonusDbHelper db = new DictafonusDbHelper(RuntimeEnvironment.getApplication());
		// Inserted before launch, so loadTracks lists it as the only row.
		db.getWritableDatabase().insert(DictafonusDbHelper.TABLE_TRACKS, null, values);
		db.close();
		main = App.launchMain();
		preferences = main.getSharedPreferences("Dictafonus", Context.MODE_PRIVATE);
		((SlidingDrawer) main.findViewById(R.id.slidingDrawer)).open();
		// Idling lets the drawer open and the list lay out its rows; tapSend needs a first row
		// view to exist.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the send control inside the first row view, which is the single stored recording.
	 */
	private void tapSend() {
		((ListView) main.findViewById(R.id.trackListView)).getChildAt(0).findViewById(R.id.send).performClick();
	}

	@Test
	public void mailOpensChooserWithTheSettingsAndTheRecording() {
		// All four mail settings are saved before the tap, so the mail intent can be checked
		// against each one.
		preferences.edit().putString(SettingsActivity.SEND_VIA, "Mail").putString(SettingsActivity.EMAIL_ADDRESS, "boss@office.example")
				.putString(SettingsActivity.EMAIL_SUBJECT, "Dictation").putString(SettingsActivity.EMAIL_TEXT, "Attached.").commit();
		tapSend();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "boss@office.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Dictation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Attached.", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The recording is attached as a file URI.
		assertEquals(Uri.fromFile(recording), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// With no active network, the second tap shows the toast and starts nothing.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapSend();
		assertEquals("Network unreachable. Please check your Internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withNothingSavedOffersSettings() throws Exception {
		// Nothing is saved under SEND_VIA in this test, so the tap brings up an alert whose
		// positive button opens SettingsActivity.
		tapSend();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(App.follow(main) instanceof SettingsActivity);
	}

	/** Sends by FTP and waits for the upload's toast. */
	private String upload(String directory, String password) throws InterruptedException {
		// Points the app at the fake server on this machine; the directory and password vary from
		// call to call.
		preferences.edit().putString(SettingsActivity.SEND_VIA, "FTP").putString(SettingsActivity.FTP_URL, "localhost")
				.putString(SettingsActivity.FTP_USERNAME, "dictafonus").putString(SettingsActivity.FTP_PASSWORD, password)
				.putString(SettingsActivity.FTP_DIRECTORY, directory).commit();
		// Clearing the toast record lets waitFor see only this upload's toast, not an earlier one.
		ShadowToast.reset();
		tapSend();
		// The progress dialog is up while the upload runs off the main thread, and it must be
		// dismissed by the time the toast arrives.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(progress.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void ftpStoresTheRecordingInTheDirectoryOrHomeAndTellsARefusal() throws Exception {
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/home/uploads"));
		FakeFtpServer server = new FakeFtpServer();
		// 21 is the standard FTP control port, which the saved URL reaches without naming a port.
		server.setServerControlPort(21);
		server.setFileSystem(files);
		// The account's home is /home, so a relative directory resolves under it and an empty one
		// uploads into /home itself.
		server.addUserAccount(new UserAccount("dictafonus", "secret", "/home"));
		server.start();
		try {
			assertEquals("File uploaded successfully", upload("uploads", "secret"));
			// The uploaded bytes equal what the setup wrote, so the file went through unchanged.
			assertArrayEquals("dictation".getBytes(), ((FileEntry) files.getEntry("/home/uploads/note.3gp")).createInputStream().readAllBytes());

			// Each step deletes the uploaded file first, so a later check cannot pass on a
			// leftover.
			files.delete("/home/uploads/note.3gp");
			((DirectoryEntry) files.getEntry("/home/uploads")).setPermissions(new Permissions("r-xr-xr-x"));
			// With the directory made read-only (r-xr-xr-x) the write is refused, and the app
			// reports the failure.
			assertEquals("Unable to upload file", upload("uploads", "secret"));

			assertEquals("File uploaded successfully", upload("", "secret"));
			assertArrayEquals("dictation".getBytes(), ((FileEntry) files.getEntry("/home/note.3gp")).createInputStream().readAllBytes());

			files.delete("/home/note.3gp");
			// A wrong password fails the login, so nothing is written to the home directory.
			assertEquals("Unable to upload file", upload("", "wrong"));
			assertFalse(files.exists("/home/note.3gp"));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop();
		}
	}
}
