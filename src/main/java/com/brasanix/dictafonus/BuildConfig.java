package com.brasanix.dictafonus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
