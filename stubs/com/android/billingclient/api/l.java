package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see a): the product query listener. */
public interface l {
    void a(e billingResult, List<j> products);
}
