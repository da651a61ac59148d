package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the billing client, whose library no registry serves here. It keeps the names
 * that MainActivity calls and no store behind them: it connects at once, knows each product only
 * by its id (the price text is the id), owns no purchases, and a purchase flow answers unpaid
 * (response 1, user cancelled) unless a test has called setPaysForTest(true).
 */
public class a {
    private static boolean pays = false;
    /** The tokens consumed so far, for a test to read. */
    public static final List<String> consumed = new ArrayList<String>();

    private final i listener;

    private a(i listener) {
        this.listener = listener;
    }

    /** Only a test's own call makes purchase flows pay. */
    public static void setPaysForTest(boolean paying) {
        pays = paying;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public void a(c connectionListener) {
        connectionListener.a(new e(0));
    }

    public Purchases a(String productType) {
        return new Purchases();
    }

    public void a(f consumeParams, g consumeListener) {
        consumed.add(consumeParams.token);
        consumeListener.a(new e(0), consumeParams.token);
    }

    public void a(k productParams, l productListener) {
        List<j> products = new ArrayList<j>();
        for (String id : productParams.ids) {
            products.add(new j(id, id));
        }
        productListener.a(new e(0), products);
    }

    public e a(Activity activity, d flowParams) {
        e result = new e(pays ? 0 : 1);
        listener.a(result, pays ? Collections.singletonList(new h("token-" + flowParams.product.a())) : null);
        return result;
    }

    public static class Builder {
        private i listener;

        public Builder a(i listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases; nothing to do here. */
        public Builder a() {
            return this;
        }

        public a b() {
            return new a(listener);
        }
    }

    public static class Purchases {
        public List<h> a() {
            return new ArrayList<h>();
        }
    }
}
