package com.android.billingclient.api;

/** Stand-in (see a): the consume listener. */
public interface g {
    void a(e billingResult, String purchaseToken);
}
