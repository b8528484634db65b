/*
 * Callbacks that the player service uses to report start, pause, stop and completion.
 */
package com.brasanix.dictafonus;

public interface AudioTrackListener {
    void onStart();
    void onPause();
    void onStop();
    void onComplete();
}
