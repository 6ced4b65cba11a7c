package com.weldenia.artchina;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
