package com.lenovo.weatherlivewallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
