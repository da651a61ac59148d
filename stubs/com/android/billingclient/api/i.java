package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see a): the purchases-updated listener. */
public interface i {
    void a(e billingResult, List<h> purchases);
}
