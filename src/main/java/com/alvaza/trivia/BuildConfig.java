package com.alvaza.trivia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
