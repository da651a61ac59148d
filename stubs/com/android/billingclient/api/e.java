package com.android.billingclient.api;

/** Stand-in (see a): a billing result; a() is the response code, 0 for OK. */
public class e {
    private final int responseCode;

    e(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
