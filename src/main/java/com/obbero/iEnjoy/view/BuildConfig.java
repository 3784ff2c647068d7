package com.obbero.iEnjoy.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
