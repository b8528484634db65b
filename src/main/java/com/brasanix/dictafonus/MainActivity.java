/*
 * Runs the main recorder screen. onCreate builds the custom title bar and the views, wires the
 * listeners, reads the stored track paths from the database into the list, shows free storage,
 * then binds the player service. A recording goes through startRecording, timer ticks and
 * stopRecording, which either stores the file at once or asks for a name first. storeTrack and
 * deleteTrack keep the file, the database row and the adapter in step, and re-apply the search
 * filter each time. Taps on list rows go to playOrPause, which works through the bound service;
 * mPlayerService stays null until the connection callback runs.
 */
package com.brasanix.dictafonus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	private Button mSettings, mStartRecord, mStopRecord;
	private TextView mTitle, mMemoryTextView, mTimerTextView;
	private ProgressBar mMemoryProgressBar;
	private ImageView mRecordStatusImage, mHandleImage;
	private SlidingDrawer mSlidingDrawer;
	private EditText mSearch;
	private ListView mTrackListView;

	/**
	 * Appended to both automatic and typed file names, so every stored path ends in .3gp, matching
	 * the THREE_GPP output format set in startRecording.
	 */
	private static final String FILE_EXTENSION = ".3gp";

	/**
	 * Opened under the app name; the tests open the same file by that name to set the keys
	 * SettingsActivity defines.
	 */
	private SharedPreferences preferences;
	private DictafonusDbHelper mDbHelper;
	/**
	 * Backs the adapter: filled once in loadTracks in database id order, and afterwards changed
	 * here only through the adapter's add and remove.
	 */
	private List<Track> mTracks = new ArrayList<Track>();
	private TrackAdapter mTrackAdapter;

	/**
	 * Non-null only from a successful prepare in startRecording until stopRecording; the stop
	 * button is enabled for exactly that span.
	 */
	private MediaRecorder mRecorder;
	/**
	 * The file of the latest recording; stopRecording and askFileName still use it after the
	 * recorder is released.
	 */
	private File mRecordFile;
	/**
	 * Elapsed seconds of the current recording, reset to 0 on start and raised by one per timer
	 * tick.
	 */
	private int mRecordSeconds;
	private Handler mTimerHandler = new Handler();
	/**
	 * Reposts itself every 1000 ms, so it keeps ticking until stopRecording removes it; the first
	 * tick comes one second after start and shows 00:00:01.
	 */
	private Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			mRecordSeconds++;
			showRecordTime();
			mTimerHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Null until onServiceConnected delivers the service, and null again after
	 * onServiceDisconnected.
	 */
	private AudioPlayerService mPlayerService;
	/**
	 * The track last handed to the service, compared by reference in playOrPause to tell a pause
	 * or resume tap from a tap on a new track.
	 */
	private Track mCurrentTrack;
	private ServiceConnection mPlayerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on the service returning its LocalBinder from onBind, which hands
			// back the service object itself.
			mPlayerService = ((AudioPlayerService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlayerService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or the window throws, and
		// setFeatureInt can set the title layout only after the content is in place.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		preferences = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
		mDbHelper = new DictafonusDbHelper(this);

		// Order matters: the listeners need the views, and the search watcher and list clicks use
		// mTrackAdapter, which loadTracks creates.
		initViews();
		setupViewListeners();
		loadTracks();
		showMemory();

		// BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
		// onDestroy unbinds it.
		bindService(new Intent(this, AudioPlayerService.class), mPlayerConnection, BIND_AUTO_CREATE);
	}

	private void initViews() {
		// The title bar's left button and info button have no job on this screen
		findViewById(R.id.leftButton).setVisibility(View.GONE);
		findViewById(R.id.leftSeparator).setVisibility(View.GONE);
		findViewById(R.id.setting_info).setVisibility(View.GONE);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText(getString(R.string.app_name));
		mSettings = (Button)findViewById(R.id.rightButton);
		mSettings.setBackgroundResource(R.drawable.settings_button);

		mMemoryProgressBar = (ProgressBar)findViewById(R.id.memoryProgressBar);
		mMemoryTextView = (TextView)findViewById(R.id.memoryTextView);
		mTimerTextView = (TextView)findViewById(R.id.timerTextView);
		mRecordStatusImage = (ImageView)findViewById(R.id.recordStatusImage);
		mStartRecord = (Button)findViewById(R.id.startRecord);
		mStopRecord = (Button)findViewById(R.id.stopRecord);
		// Nothing is recording yet, so only start is usable; startRecording and stopRecording swap
		// the two buttons.
		mStopRecord.setEnabled(false);

		mSlidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		mHandleImage = (ImageView)findViewById(R.id.handleImage);
		mSearch = (EditText)findViewById(R.id.search);
		mTrackListView = (ListView)findViewById(R.id.trackListView);
	}

	private void setupViewListeners() {
		mSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});

		mStartRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRecording();
			}
		});

		mStopRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});

		mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				mHandleImage.setImageResource(R.drawable.down_arrow);
			}
		});

		mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mHandleImage.setImageResource(R.drawable.up_arrow);
			}
		});

		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the adapter by the whole current text; storeTrack and
				// deleteTrack re-apply the same text after they change the list.
				mTrackAdapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTrackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is cast to TrackAdapter.TrackViewHolder so playOrPause can hand
				// that row's completion listener to the service.
				playOrPause(mTrackAdapter.getItem(position), (TrackAdapter.TrackViewHolder)view.getTag());
			}
		});

		mTrackListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Track track = mTrackAdapter.getItem(position);
				// The confirmation is shown unless false has been saved for this setting; with no
				// saved value it defaults to asking.
				if (preferences.getBoolean(SettingsActivity.SHOW_DELETE_DIALOG, true)) {
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("Delete Track")
							.setMessage("Do you want to delete this track?")
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									deleteTrack(track);
								}
							})
							.setNegativeButton("No", null)
							.show();
				} else {
					deleteTrack(track);
				}
				// Returning true consumes the long press, so the row's ordinary click, which would
				// play the track, does not fire as well.
				return true;
			}
		});
	}

	private void loadTracks() {
		// Only the name column is read, ordered by id, so tracks appear in the order they were
		// stored; each name is a full file path.
		Cursor cursor = mDbHelper.getReadableDatabase().query(DictafonusDbHelper.TABLE_TRACKS,
				new String[] { DictafonusDbHelper.COL_TRACK_NAME }, null, null, null, null, DictafonusDbHelper.COL_ID);
		while (cursor.moveToNext()) {
			mTracks.add(new Track(cursor.getString(0)));
		}
		cursor.close();

		// Created only here, after the tracks are read; the text watcher and click listeners set
		// up earlier reach it only once the user acts.
		mTrackAdapter = new TrackAdapter(this, R.layout.tracklist_row, mTracks);
		mTrackListView.setAdapter(mTrackAdapter);
	}

	/**
	 * The bar shows how full external storage is, the text how much of it is free.
	 */
	private void showMemory() {
		// Free here counts the blocks available to the app. With 1000 blocks of 4096 bytes and 250
		// available, total is 4,096,000 and free is 1,024,000, so the bar shows (4,096,000 −
		// 1,024,000) × 100 / 4,096,000 = 75.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
		long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		// Multiplying by 100 before dividing keeps the percentage from truncating to 0, and the
		// long arithmetic keeps large volumes from overflowing before the final cast.
		mMemoryProgressBar.setProgress((int)((total - free) * 100 / total));
		mMemoryTextView.setText(MemorySize.format(free) + " free");
	}

	private void showRecordTime() {
		// Shows hours, minutes within the hour and seconds within the minute: 3725 s gives 1, 62 %
		// 60 = 2 and 5, shown as 01:02:05. Locale.US keeps the digits ASCII.
		mTimerTextView.setText(String.format(Locale.US, "%02d:%02d:%02d",
				mRecordSeconds / 3600, mRecordSeconds / 60 % 60, mRecordSeconds % 60));
	}

	/**
	 * Records the microphone into a file named after the date and time, in the app's folder on
	 * external storage.
	 */
	private void startRecording() {
		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
		// Creates the app folder on first use; the result is not used because mkdirs also returns
		// false when the folder already exists.
		folder.mkdirs();
		// Names have one-second resolution, and the year-first pattern sorts names alphabetically
		// in time order.
		mRecordFile = new File(folder, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date())
				+ FILE_EXTENSION);

		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then encoder and
		// output file, then prepare and start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mRecordFile.getPath());
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(this, "Unable to start recording", Toast.LENGTH_LONG).show();
			return;
		}
		mRecorder.start();

		mStartRecord.setEnabled(false);
		mStopRecord.setEnabled(true);
		mRecordStatusImage.setImageResource(R.drawable.recording_on);
		// The counter is reset and shown as 00:00:00 before the first tick is scheduled one second
		// later.
		mRecordSeconds = 0;
		showRecordTime();
		mTimerHandler.postDelayed(mTimerTask, 1000);
	}

	/**
	 * Stops recording; the file keeps its automatic name unless the settings ask for a manual one.
	 */
	private void stopRecording() {
		// stop ends the recording before release frees the recorder; removing the timer task
		// freezes the shown time at the recording's length.
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		mTimerHandler.removeCallbacks(mTimerTask);

		mStartRecord.setEnabled(true);
		mStopRecord.setEnabled(false);
		mRecordStatusImage.setImageResource(R.drawable.recording_off);

		// Any value other than the manual string, including the default, stores the file under its
		// automatic name straight away.
		String autoFileName = preferences.getString(SettingsActivity.AUTO_FILE_NAME, "Automatic");
		if (autoFileName.equals(getResources().getString(R.string.manual))) {
			// In manual mode the track reaches the database and the list only after the dialog
			// saves it.
			askFileName(mRecordFile);
		} else {
			storeTrack(mRecordFile);
		}
	}

	/**
	 * The dialog cannot be cancelled, so it stays up until a usable name is given; until then the
	 * file keeps its automatic name on disk.
	 */
	private void askFileName(final File recorded) {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.file_name);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(false);
		final EditText inputFileName = (EditText)dialog.findViewById(R.id.inputFileName);

		dialog.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so a name of only spaces counts as empty; it is refused and
				// the dialog stays open.
				String name = inputFileName.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(MainActivity.this, "Please enter a file name", Toast.LENGTH_LONG).show();
					return;
				}

				// The new name goes in the same folder with the extension added: "Meeting notes"
				// becomes Meeting notes.3gp beside the recording.
				File named = new File(recorded.getParentFile(), name + FILE_EXTENSION);
				// renameTo reports failure by returning false; the dialog then stays open for
				// another try and the file keeps its automatic name.
				if (!recorded.renameTo(named)) {
					Toast.makeText(MainActivity.this, "Unable to save the file under this name", Toast.LENGTH_LONG).show();
					return;
				}
				// Dismissed only after a successful rename, so storeTrack always gets the file's
				// current path.
				dialog.dismiss();
				storeTrack(named);
			}
		});
		dialog.show();
	}

	/**
	 * The full path is both the database value and the Track name; deleteTrack later matches rows
	 * by it.
	 */
	private void storeTrack(File file) {
		ContentValues values = new ContentValues();
		values.put(DictafonusDbHelper.COL_TRACK_NAME, file.getPath());
		mDbHelper.getWritableDatabase().insert(DictafonusDbHelper.TABLE_TRACKS, null, values);

		// The current search text is applied again after the add so the new row shows or hides as
		// the filter requires, and storage is read again because the file now takes space.
		mTrackAdapter.add(new Track(file.getPath()));
		mTrackAdapter.getFilter().filter(mSearch.getText());
		showMemory();
	}

	/**
	 * Removes every row whose name equals the path and removes the track from the adapter,
	 * whatever the file delete returns.
	 */
	private void deleteTrack(Track track) {
		new File(track.getName()).delete();
		mDbHelper.getWritableDatabase().delete(DictafonusDbHelper.TABLE_TRACKS,
				DictafonusDbHelper.COL_TRACK_NAME + " = ?", new String[] { track.getName() });

		mTrackAdapter.remove(track);
		mTrackAdapter.getFilter().filter(mSearch.getText());
	}

	/**
	 * A tap on the current track pauses or resumes it; a tap on another row hands that row's
	 * listener to the service before its track is set and started.
	 */
	private void playOrPause(Track track, TrackAdapter.TrackViewHolder trackViewHolder) {
		// Reference equality: only the same Track object taken from the list counts as the current
		// track.
		if (track == mCurrentTrack) {
			if (mPlayerService.isPlaying()) {
				mPlayerService.pausePlayer();
			} else {
				mPlayerService.startPlayer();
			}
		} else {
			// mCurrentTrack changes first, so the next tap on this row pauses it instead of
			// starting it again.
			mCurrentTrack = track;
			mPlayerService.setOnTrackCompletionListener(trackViewHolder.mListener);
			mPlayerService.setTrack(track);
			mPlayerService.startPlayer();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu's settings item opens the same SettingsActivity as the title bar's right
		// button.
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the binding made in onCreate and closes the database helper that every load, store
		// and delete opened through.
		unbindService(mPlayerConnection);
		mDbHelper.close();
	}
}
