/*
 * Holds one recording's path and a playing-status number that starts at 3; both are plain fields,
 * and no value passed in is checked.
 */
package com.brasanix.dictafonus;

/**
 * A recorded dictation: its name is the full path of the recorded file.
 */
public class Track {
    private String mName;
    /**
     * Playing status: 1 = playing, 2 = paused, 3 = stopped
     */
    private int mPlayingStatus = 3;

    public Track(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getPlayingStatus() {
        return mPlayingStatus;
    }

    public void setPlayingStatus(int playingStatus) {
        mPlayingStatus = playingStatus;
    }
}
