package com.brinolin.electronicpaymentpad;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
