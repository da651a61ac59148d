package com.android.billingclient.api;

/** Stand-in (see a): a product; a() is its id and d() its price text. */
public class j {
    private final String id;
    private final String price;

    j(String id, String price) {
        this.id = id;
        this.price = price;
    }

    public String a() {
        return id;
    }

    public String d() {
        return price;
    }
}
