/*
 * Robolectric tests of the main screen's track list. Setup writes three one-byte .3gp files,
 * stores their paths in the tracks table and gives each a 10-second length in ShadowMediaPlayer.
 * It then launches MainActivity and opens the sliding drawer. The tests drive the ListView through
 * its adapter, row views and click listeners, then check row states, the shared App.player,
 * dialogs, the search filter and the files on disk. Row views are read only after the main looper
 * is idled, so pending UI work has run first.
 */
package com.brasanix.dictafonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackListTest {
	private static final String[] NAMES = { "alpha", "beta", "gamma" };

	/**
	 * Setup writes the recordings here, and the deletion tests check that files vanish from here.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Dictafonus");
	private MainActivity main;
	private ListView list;

	/** Three stored recordings of 10 s each, then the app launched with the drawer opened. */
	@Before
	public void launchWithThreeTracks() throws Exception {
		folder.mkdirs();
		DictafonusDbHelper db = new DictafonusDbHelper(RuntimeEnvironment.getApplication());
		for (String name : NAMES) {
			File file = new File(folder, name + ".3gp");
			// One byte is enough for the file to exist; its length comes from the media info
			// below.
			Files.write(file.toPath(), new byte[] { 1 });
			ContentValues values = new ContentValues();
			// The row holds the full file path, while the list shows only the base name.
			values.put(DictafonusDbHelper.COL_TRACK_NAME, file.getPath());
			db.getWritableDatabase().insert(DictafonusDbHelper.TABLE_TRACKS, null, values);
			// The first number sets a 10000 ms length for this path, which the end-of-track check
			// in the play test relies on.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		db.close();
		main = App.launchMain();
		list = (ListView) main.findViewById(R.id.trackListView);
		((SlidingDrawer) main.findViewById(R.id.slidingDrawer)).open();
		// Lets the drawer and list finish laying out, so getChildAt returns the three rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Track track(int position) {
		return (Track) list.getAdapter().getItem(position);
	}

	private Button playButton(int position) {
		// Idles first so the row is rebound and shows its latest background.
		shadowOf(Looper.getMainLooper()).idle();
		return (Button) list.getChildAt(position).findViewById(R.id.play);
	}

	private void waitForCount(int count) throws InterruptedException {
		App.waitFor(() -> list.getAdapter().getCount() == count);
		// If the wait ends without reaching the count, this assert still fails and reports the
		// count that was reached.
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void listsStoredTracksFiltersThemAndTurnsTheHandle() throws Exception {
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < NAMES.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(NAMES[i], ((TextView) row.findViewById(R.id.trackName)).getText().toString());
			assertEquals("Play", ((Button) row.findViewById(R.id.play)).getText().toString());
			assertEquals("Send", ((Button) row.findViewById(R.id.send)).getText().toString());
		}

		EditText search = (EditText) main.findViewById(R.id.search);
		search.setText("be");
		waitForCount(1);
		// Only "beta" contains "be", so one track is left. Its name is the stored path, not the
		// row text.
		assertEquals(new File(folder, "beta.3gp").getPath(), track(0).getName());
		search.setText("");
		waitForCount(3);

		ImageView handle = (ImageView) main.findViewById(R.id.handleImage);
		assertEquals(R.drawable.down_arrow, shadowOf(handle.getDrawable()).getCreatedFromResId());
		((SlidingDrawer) main.findViewById(R.id.slidingDrawer)).close();
		assertEquals(R.drawable.up_arrow, shadowOf(handle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapsPlayPauseAndResumeRowsOneAfterTheOther() throws Exception {
		// Going by the asserts and comments here, status 1 goes with playing, 2 with paused and 3
		// with stopped.
		shadowOf(list).performItemClick(0);
		assertTrue(App.player.isPlaying());
		assertEquals(1, track(0).getPlayingStatus());
		assertEquals(R.drawable.pause_button, shadowOf(playButton(0).getBackground()).getCreatedFromResId());

		// Another row: the first one stops
		shadowOf(list).performItemClick(1);
		assertEquals(3, track(0).getPlayingStatus());
		assertEquals(1, track(1).getPlayingStatus());
		assertEquals(R.drawable.play_button, shadowOf(playButton(0).getBackground()).getCreatedFromResId());

		// The playing row pauses, and goes on from there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		shadowOf(list).performItemClick(1);
		assertFalse(App.player.isPlaying());
		assertEquals(2, track(1).getPlayingStatus());
		assertEquals(R.drawable.play_button, shadowOf(playButton(1).getBackground()).getCreatedFromResId());
		int pausedAt = App.player.getCurrentMediaPlayerPosition();
		assertTrue(pausedAt >= 4000);
		shadowOf(list).performItemClick(1);
		assertEquals(1, track(1).getPlayingStatus());
		assertTrue(App.player.getCurrentMediaPlayerPosition() >= pausedAt);

		// Played to the end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(3, track(1).getPlayingStatus());
		assertEquals(R.drawable.play_button, shadowOf(playButton(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void longPressDeletesAfterAskingOrAtOnce() throws Exception {
		longPress(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button deletes nothing: the count and the file both stay.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(new File(folder, "alpha.3gp").exists());

		longPress(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCount(2);
		assertFalse(new File(folder, "alpha.3gp").exists());

		// Without the dialog
		main.getSharedPreferences("Dictafonus", 0).edit().putBoolean(SettingsActivity.SHOW_DELETE_DIALOG, false).commit();
		// After alpha is gone the rows are beta and gamma, so position 1 is gamma.
		longPress(1);
		// The latest dialog is still the earlier one, which proves that no dialog was shown for
		// this press.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		waitForCount(1);
		assertFalse(new File(folder, "gamma.3gp").exists());
		assertEquals(new File(folder, "beta.3gp").getPath(), track(0).getName());
		DictafonusDbHelper db = new DictafonusDbHelper(main);
		// The database row is removed along with the file, leaving only beta's row.
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DictafonusDbHelper.TABLE_TRACKS));
		db.close();
	}

	private void longPress(int position) {
		// Calls the listener directly with the row's position as both position and id, so no real
		// touch is simulated.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	@Test
	public void titleButtonAndMenuOpenSettings() throws Exception {
		assertEquals(View.GONE, main.findViewById(R.id.leftButton).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.setting_info).getVisibility());

		main.findViewById(R.id.rightButton).performClick();
		assertTrue(App.follow(main) instanceof SettingsActivity);
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertTrue(App.follow(main) instanceof SettingsActivity);
	}
}
