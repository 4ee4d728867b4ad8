package com.evrario;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
