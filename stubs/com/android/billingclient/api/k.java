package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (see a): the parameters of a product query, the ids and their type. */
public class k {
    final List<String> ids;

    private k(List<String> ids) {
        this.ids = ids;
    }

    public static a d() {
        return new a();
    }

    public static class a {
        private List<String> ids = new ArrayList<String>();

        public a a(List<String> ids) {
            this.ids = new ArrayList<String>(ids);
            return this;
        }

        /** The product type; the stand-in knows one kind only. */
        public a a(String type) {
            return this;
        }

        public k a() {
            return new k(ids);
        }
    }
}
