package com.android.billingclient.api;

/** Stand-in (see a): the parameters of a purchase flow, the product to buy. */
public class d {
    final j product;

    private d(j product) {
        this.product = product;
    }

    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private j product;

        public Builder a(j product) {
            this.product = product;
            return this;
        }

        public d a() {
            return new d(product);
        }
    }
}
