/*
 * Stand-in for the Google Play billing library, which no registry here serves: only the members
 * that SkBilling calls. It answers unpaid and never brings a purchase of its own.
 */
package com.android.billingclient.api;

/**
 * The stand-in sells nothing, so the product set here is not kept.
 */
public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
