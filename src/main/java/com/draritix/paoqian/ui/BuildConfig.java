package com.draritix.paoqian.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
