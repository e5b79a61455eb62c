package com.garvalia.imagestar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
