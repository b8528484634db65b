/*
 * Shows recorded tracks in a list whose rows have a play button, a name label and a send button.
 * Rows read from a filtered list that the prefix filter swaps in, while the original list stays
 * the filter's source. The send button runs sendFile, which checks connectivity and the stored
 * preferences and then either asks the user to configure settings, opens an email chooser or
 * starts an FTP upload in the background. Each row's playback listener writes a status code into
 * its track and redraws the list so the button icon follows.
 */
package com.brasanix.dictafonus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class TrackAdapter extends ArrayAdapter<Track> {//Custom adapter to display tracks on list

	private Context mContext;
	private LayoutInflater inflater;
	private int mLayoutResID;
	/**
	 * Source for filtering; the adapter never reassigns or changes it, so clearing the query
	 * restores every track.
	 */
	private List<Track> mOriginalTrackList;
	/**
	 * The list that getCount, getItem and getView read; starts as the same reference as the
	 * original list and is replaced by publishResults.
	 */
	private List<Track> mFilteredTrackList;
	private static final String LOG_TAG = "Track Adapter";
	private SharedPreferences preferences;
	/**
	 * Shared by every UploadFile, so a second upload started before the first finishes overwrites
	 * the dialog reference that onPostExecute dismisses.
	 */
	private ProgressDialog mProgressDialog;
	
	
	public TrackAdapter(Context context, int layoutResID, List<Track> trackList) {
		super(context, layoutResID, trackList);
		mContext = context;
		mLayoutResID = layoutResID;
		mOriginalTrackList = trackList;
		mFilteredTrackList = trackList;
		// Preferences file named after the app name string; the keys SendVia, Email, Subject,
		// Body, Url, Username, Password and Directory are read from it.
		preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mFilteredTrackList.size();
	}

	@Override
	public Track getItem(int position) {
		return mFilteredTrackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the filtered list, so the same track gets a different id after
		// filtering.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TrackViewHolder trackViewHolder;
		if (convertView == null) {//if list is initializing
			trackViewHolder = new TrackViewHolder();
			convertView = inflater.inflate(mLayoutResID, null); 
			trackViewHolder.mPlay = (Button) convertView.findViewById(R.id.play);
			trackViewHolder.mTrackName = (TextView) convertView.findViewById(R.id.trackName);
			trackViewHolder.mSend = (Button) convertView.findViewById(R.id.send);
			convertView.setTag(trackViewHolder);
		} else{//for all other cases
			// A recycled row already carries its holder in the tag, so lookups by id happen only
			// once per inflated row.
			trackViewHolder = (TrackViewHolder)convertView.getTag();
		}

		// Playing status: 1 = playing, 2 = paused, 3 = stopped
		if (mFilteredTrackList.get(position).getPlayingStatus() == 1) {
			trackViewHolder.mPlay.setBackgroundResource(R.drawable.pause_button);
		} else {
			trackViewHolder.mPlay.setBackgroundResource(R.drawable.play_button);
		}
		
		// Shows the path between the last slash and the last dot, e.g. "/sdcard/rec/memo1.3gp"
		// becomes "memo1".
		trackViewHolder.mTrackName.setText(mFilteredTrackList.get(position).getName().substring(mFilteredTrackList.get(position).getName().lastIndexOf("/") + 1, mFilteredTrackList.get(position).getName().lastIndexOf(".")));
		
		// The listener is replaced on every bind because recycled rows move to new positions, and
		// the captured position must be the current one.
		trackViewHolder.mSend.setOnClickListener(new View.OnClickListener() {//Adding onClickListener on send button 
			@Override
			public void onClick(View v) {
				sendFile(mFilteredTrackList.get(position));
			}
		});

		// Stored on the holder, so whoever gets the row's tag can report playback changes for that
		// row; each callback sets the status code and then redraws.
		trackViewHolder.mListener = new AudioTrackListener() {

			@Override
			public void onComplete() {
				// The captured position can point past the end after the filtered list shrinks;
				// the exception is swallowed and the list is still redrawn.
				try{
					mFilteredTrackList.get(position).setPlayingStatus(3);
				}catch(IndexOutOfBoundsException e){

				}
				notifyDataSetChanged();

			}

			@Override
			public void onStart() {
				try{
					mFilteredTrackList.get(position).setPlayingStatus(1);
				}catch(IndexOutOfBoundsException e){

				}
				notifyDataSetChanged();
			}

			@Override
			public void onPause() {
				try{
					mFilteredTrackList.get(position).setPlayingStatus(2);
				}catch(IndexOutOfBoundsException e){

				}
				notifyDataSetChanged();
			}

			@Override
			public void onStop() {
				try{
					mFilteredTrackList.get(position).setPlayingStatus(3);
				}catch(IndexOutOfBoundsException e){

				}
				notifyDataSetChanged();
			}
		};

		return convertView;
	}
	
	@SuppressLint("HandlerLeak")
	private void sendFile(Track track){//Method to send file via various means
		

		// Connectivity is checked first, so no settings prompt appears while offline.
		if(!isNetworkReachable(mContext)){//If there is no internet
			Toast.makeText(mContext, "Network unreachable. Please check your Internet connection" , Toast.LENGTH_LONG).show();
		}
		else if(!preferences.contains("SendVia")){//If user hasn't already entered his settings
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

			alertDialogBuilder.setTitle("Configure Settings");

			alertDialogBuilder
					.setMessage("Do u want to configure your email or ftp settings now?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
							mContext.startActivity(settingsIntent);
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
		else if(preferences.getString("SendVia", "Mail").equals("Mail")){//If the file has to be sent via email
			 Uri uri = Uri.parse("file://" + track.getName());
			    Intent i = new Intent(Intent.ACTION_SEND);
			    i.setType("text/plain"); 
			    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{preferences.getString("Email", "")});
			    i.putExtra(Intent.EXTRA_SUBJECT, preferences.getString("Subject", ""));
			    i.putExtra(Intent.EXTRA_TEXT   , preferences.getString("Body", ""));
			    i.putExtra(Intent.EXTRA_STREAM, uri);
			    mContext.startActivity(Intent.createChooser(i, "Send Using"));
			    
		}
		else
			new UploadFile().execute(track.getName());//File has to be sent by FTP

	}
	
	public boolean isNetworkReachable(Context context) {//Method to check network availability
		ConnectivityManager mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as unreachable; a network that is still
		// connecting also returns false.
		NetworkInfo current = mManager.getActiveNetworkInfo();
		if (current == null)
			return false;
		return (current.getState() == NetworkInfo.State.CONNECTED);
	}
	
	
	static class TrackViewHolder {//ViewHolder pattern
		Button mPlay;
		TextView mTrackName;
		Button mSend;

		Boolean isPlaying;
		AudioTrackListener mListener;

	}
	
	/**
	 * The track path goes in, and the Boolean result tells whether the server stored the file.
	 */
	class UploadFile extends AsyncTask<String, ProgressBar, Boolean>{

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
			// upload.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialog.setMessage("Please wait while uploading");
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {//Method to upload via FTP
			String filePath = params[0];
			FTPClient ftpClient = new FTPClient();
			boolean stored = false;
			try {
				ftpClient.connect(preferences.getString("Url", ""), FTP.DEFAULT_PORT);
				ftpClient.login(preferences.getString("Username", ""), preferences.getString("Password", ""));
				
				// An empty Directory value is treated like a missing one, and the upload goes into
				// the login directory.
				if(preferences.contains("Directory") && !preferences.getString("Directory", "").equals("")){
					ftpClient.changeWorkingDirectory(preferences.getString("Directory", ""));
				}
				
				// The reply code is from the last command sent, which is the directory change when
				// one was made and otherwise the login. A failure leaves stored false and skips
				// the upload.
				if(FTPReply.isPositiveCompletion(ftpClient.getReplyCode())){//If the last reply, to the login or the directory change, reports success (2xx)
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
					BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(filePath));
					ftpClient.enterLocalPassiveMode();
                    ProgressInputStream progressInput = new ProgressInputStream(buffIn, null);
                    try {
                        // The remote name is only the file name, e.g. "/sdcard/rec/memo1.3gp" is
                        // stored as "memo1.3gp".
                        stored = ftpClient.storeFile(filePath.substring(filePath.lastIndexOf("/")+1), progressInput);
                    } finally {
                        buffIn.close();
                    }
                    ftpClient.logout();
                    ftpClient.disconnect();
				}

			} catch (SocketException e) {
				e.printStackTrace();
				return false;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Runs on success and on every caught exception, so the connection is always
				// released.
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return stored;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the upload, so dismissing the dialog and showing the
			// toast are allowed here.
			mProgressDialog.dismiss();
			if(result)
				Toast.makeText(mContext, "File uploaded successfully", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(mContext, "Unable to upload file", Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
		
	}
	
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();

				// A null or empty query returns the original list reference itself rather than a
				// copy.
				if(charSequence == null || charSequence.length() == 0){
					results.values = mOriginalTrackList;
					results.count = mOriginalTrackList.size();
				}else{
					List<Track> filterResultsData = new ArrayList<Track>();                   
					for(Track data : mOriginalTrackList) {
						// The match is case-sensitive and only checks the text after the last
						// slash, e.g. "mem" matches "/sdcard/rec/memo1.3gp" but not
						// "/sdcard/memos/a.3gp".
						if(data.getName().substring(data.getName().lastIndexOf("/")+1).startsWith(charSequence.toString())){
							filterResultsData.add(data);
						}
					}
		            results.values = filterResultsData;
		            results.count = filterResultsData.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// Swapping the list reference and then notifying makes getCount, getItem and
				// getView use the new results.
				mFilteredTrackList = (List<Track>) filterResults.values;
				notifyDataSetChanged();
			}
		};

	}

}
