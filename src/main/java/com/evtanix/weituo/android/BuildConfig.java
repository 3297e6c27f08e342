package com.evtanix.weituo.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
