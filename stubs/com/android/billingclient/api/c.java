package com.android.billingclient.api;

/** Stand-in (see a): the connection listener, a() on disconnect and a(e) on setup. */
public interface c {
    void a();

    void a(e billingResult);
}
