/*
 * Drives two recordings through MainActivity using Robolectric's shadow recorder, storage stats
 * and dialogs. record presses start, checks the recorder state, the folder and the timer, writes
 * bytes into the output file and presses stop. The test then checks the automatic name, the manual
 * name dialog, the database order through storedNames, the adapter contents, and the storage
 * display before and after.
 */
package com.brasanix.dictafonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private MainActivity main;

	/**
	 * Records for three seconds; the file appears where the recorder writes, as the microphone's
	 * data would. Returns its path.
	 */
	private String record() throws Exception {
		ImageView status = (ImageView) main.findViewById(R.id.recordStatusImage);
		TextView timer = (TextView) main.findViewById(R.id.timerTextView);
		main.findViewById(R.id.startRecord).performClick();

		// mRecorder is private, so reflection reaches the MediaRecorder in order to read its
		// shadow's state and output path.
		Field field = MainActivity.class.getDeclaredField("mRecorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(main));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		File file = new File(recorder.getOutputPath());
		// The folder is named after the app, the same name the preferences file uses.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Dictafonus"), file.getParentFile());
		assertEquals(R.drawable.recording_on, shadowOf(status.getDrawable()).getCreatedFromResId());

		// Each one-second idle runs one timer tick, so the text reads 00:00:01, then 00:00:02,
		// then 00:00:03.
		for (int second = 1; second <= 3; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("00:00:0" + second, timer.getText().toString());
		}

		// The test creates the output file itself; the manual case's rename needs an existing file
		// to move.
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		main.findViewById(R.id.stopRecord).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(R.drawable.recording_off, shadowOf(status.getDrawable()).getCreatedFromResId());
		return file.getPath();
	}

	private List<String> storedNames() {
		List<String> names = new ArrayList<String>();
		DictafonusDbHelper db = new DictafonusDbHelper(main);
		// Reads the table and column by name directly, in id order, the same order loadTracks
		// uses.
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT track_name FROM tracks ORDER BY _id", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		db.close();
		return names;
	}

	@Test
	public void recordsOneNamedAutomaticallyAndOneByHandAndStoresBoth() throws Exception {
		main = App.launchMain();
		ProgressBar memoryBar = (ProgressBar) main.findViewById(R.id.memoryProgressBar);
		TextView memoryText = (TextView) main.findViewById(R.id.memoryTextView);
		// From prepareDevice's 1000 blocks with 250 free, 750 used gives 75, and with 4096-byte
		// blocks the free text shows 250 × 4096 bytes.
		assertEquals(75, memoryBar.getProgress());
		assertEquals(MemorySize.format(250 * 4096) + " free", memoryText.getText().toString());

		// Automatic, the default: the date and time name the file
		String automatic = record();
		assertTrue(new File(automatic).getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.3gp"));

		// Manual: the dialog asks for a name, refusing an empty one
		main.getSharedPreferences("Dictafonus", Context.MODE_PRIVATE).edit()
				.putString(SettingsActivity.AUTO_FILE_NAME, main.getString(R.string.manual)).commit();
		// Only 100 blocks are free from now on, so the showMemory call in storeTrack must move the
		// bar to 90 and the text to 100 × 4096 bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
		String recorded = record();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A save with the field empty is refused with a toast, and the dialog stays up.
		dialog.findViewById(R.id.saveButton).performClick();
		assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.inputFileName)).setText("Meeting notes");
		dialog.findViewById(R.id.saveButton).performClick();
		assertFalse(dialog.isShowing());

		String named = new File(new File(recorded).getParentFile(), "Meeting notes.3gp").getPath();
		// The rename moved the file, so only the typed name exists on disk and in the database.
		assertFalse(new File(recorded).exists());
		assertTrue(new File(named).exists());
		// The automatic track was stored first, so it has the lower id and comes first both here
		// and in the adapter.
		assertEquals(List.of(automatic, named), storedNames());
		TrackAdapter list = (TrackAdapter) ((ListView) main.findViewById(R.id.trackListView)).getAdapter();
		assertEquals(2, list.getCount());
		assertEquals(automatic, list.getItem(0).getName());
		assertEquals(named, list.getItem(1).getName());
		assertEquals(90, memoryBar.getProgress());
		assertEquals(MemorySize.format(100 * 4096) + " free", memoryText.getText().toString());
	}
}
