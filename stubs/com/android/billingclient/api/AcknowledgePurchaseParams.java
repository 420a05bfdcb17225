/*
 * Stand-in for the Google Play billing library, which no registry here serves: only the members
 * that SkBilling calls. It answers unpaid and never brings a purchase of its own.
 */
package com.android.billingclient.api;

/**
 * The stand-in acknowledges whatever it is given, so the token set here is not kept.
 */
public class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
