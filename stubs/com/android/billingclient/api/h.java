package com.android.billingclient.api;

/** Stand-in (see a): a purchase; a() is its token. */
public class h {
    private final String token;

    h(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
