package com.elnotec.android.elnotec.lib;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
