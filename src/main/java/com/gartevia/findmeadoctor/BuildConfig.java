package com.gartevia.findmeadoctor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
