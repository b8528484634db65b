/*
 * A FilterInputStream subclass that adds only a two-argument constructor, so reads behave exactly
 * as the wrapped stream's do.
 */
package com.brasanix.dictafonus;

import android.os.Handler;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Hands on every byte of the wrapped stream. The handler is for progress reports, which no
 * caller asks for yet: TrackAdapter passes null.
 */
public class ProgressInputStream extends FilterInputStream {

    /**
     * The handler is accepted but not kept; only the stream reaches the superclass.
     */
    public ProgressInputStream(InputStream in, Handler handler) {
        super(in);
    }
}
