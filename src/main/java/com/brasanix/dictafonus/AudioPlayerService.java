package com.brasanix.dictafonus;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * A bound service that wraps one MediaPlayer. A client binds, takes the service from LocalBinder,
 * calls setTrack to load a file, and then drives playback with startPlayer, pausePlayer and
 * seekMediaPlayerTo. Playback events go to AudioTrackListener objects, and swapping listeners
 * keeps the old one so it can be told to stop when the new one starts. Unbinding stops and
 * releases the player.
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String LOG_TAG = "Audio Player Service";
    private MediaPlayer mMediaPlayer;
    private Track mCurrentTrack = null;
    private AudioTrackListener mPreviousListener = null;
    private AudioTrackListener mCurrentListener = null;

    private final IBinder mIBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) { return mIBinder; }

    @Override
    public void onCreate() {
        // initialize media player
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    /**
     * The track name is used directly as the data source path, and prepare is synchronous. On any
     * of the caught failures the error is only printed and the player stays unprepared.
     */
    public void setTrack(Track track) {
        mCurrentTrack = track;

        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mCurrentTrack.getName());
            mMediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startPlayer() {
        if (!isPlaying()){
            mMediaPlayer.start();
            if (mCurrentListener != null) {
                mCurrentListener.onStart();
                // The previous listener gets onStop only after the current one gets onStart. Since
                // it is never cleared, it is notified again on every later start.
                if (mPreviousListener != null) {
                    mPreviousListener.onStop();
                }
            }
        }
    }

    public void pausePlayer() {
        if (isPlaying()){
            mMediaPlayer.pause();
            if (mCurrentListener != null) {
                mCurrentListener.onPause();
            }
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    public int getTrackDuration () {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentMediaPlayerPosition (){
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekMediaPlayerTo (int msec){
        // Seeking is ignored while the player is paused or stopped.
        if (isPlaying())
            mMediaPlayer.seekTo(msec);
    }

    public void setOnTrackCompletionListener (AudioTrackListener listener) {
        // Registering a listener moves the current one into the previous slot. Registering the
        // same listener twice makes it both current and previous.
        mPreviousListener = mCurrentListener;
        mCurrentListener = listener;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(isPlaying()){
            mMediaPlayer.stop();
            if (mCurrentListener != null) {
                mCurrentListener.onStop();
            }
        }
        mMediaPlayer.release();
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mCurrentListener != null) {
            mCurrentListener.onComplete();
        }

        // Rewinding to zero lets a following startPlayer replay the track from the beginning.
        mMediaPlayer.seekTo(0);
    }

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() { return AudioPlayerService.this; }
    }
}
