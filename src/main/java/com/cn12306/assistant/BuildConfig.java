package com.cn12306.assistant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
