/*
 * Wraps the Play Billing client for two in-app products, an ad-removal item and a donation that is
 * consumed after purchase, and reports paid state to the owning Activity through BillingEvents.
 * The constructor connects the client. Once setup succeeds, product details are loaded into a map
 * for billingPay(), and owned purchases are acknowledged or consumed and checked against a
 * purchase token stored in SkAppStorage. That stored "billing_token" key is the paid flag:
 * setBillingPayed writes it and fires onBillingPayed, or removes it and fires onBillingPayedReset.
 * New purchases arrive through onPurchasesUpdated.
 */
package ru.velrania.japanesealphabet.classes;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkBilling implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Implemented by the Activity given to the constructor, which is cast to this type.
     */
    public interface BillingEvents {
        void onBillingPayed();

        void onBillingPayedReset();
    }

    private Activity mActivity;
    private BillingClient mBillingClient;
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private List<Purchase> mPurchases = null;
    private static SkBilling sInstance;
    private BillingEvents mListener;

    private static final String DISABLE_ADS_SCU_ID = "disable_ads";
    private static final String DONATION_SCU_ID = "donation";

    public SkBilling(Activity activity) {
        mActivity = activity;
        // A ClassCastException is thrown here if the activity does not implement BillingEvents.
        mListener = (BillingEvents) activity;

        mBillingClient = BillingClient
                .newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not ready, so construction always begins the connection, and
        // setup continues in onBillingSetupFinished.
        if (!mBillingClient.isReady()) {
            startConnection();
        }
    }

    /**
     * Each call replaces the previous instance, and getInstance returns null until the first call.
     */
    public static void newInstance(Activity activity) {
        sInstance = new SkBilling(activity);
    }

    public static SkBilling getInstance() {
        return sInstance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            querySkuDetails();
            // Unlike the details query, this returns at once, and a null result stops the method
            // before any token check.
            mPurchases = queryPurchases();
            if (mPurchases == null) return;

            String storedToken = SkAppStorage.getInstance().getString("billing_token");

            // Each purchase is acknowledged first and skipped unless PURCHASED. A stored token
            // that matches a purchase confirms paid state and returns. With no stored token, the
            // first purchased ad-removal item is stored as the paid purchase, which also returns.
            for (int i = 0; i < mPurchases.size(); i++) {

                acknowledgePurchase(mPurchases.get(i));

                if (mPurchases.get(i).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }

                if (storedToken != null) {
                    if (mPurchases.get(i).getPurchaseToken().equals(storedToken)) {
                        return;
                    }
                } else {
                    if (mPurchases.get(i).getSku().equals(DISABLE_ADS_SCU_ID)) {
                        setBillingPayed(mPurchases.get(i));
                        return;
                    }
                }
            }

            // This point is reached with a token stored only when no owned purchase matched it.
            // For example, stored token "A" with only other purchases owned clears the token and
            // fires onBillingPayedReset.
            if (isDonationPayed()) {
                setBillingPayed(null);
            }
        }
    }

    /**
     * No reconnect happens here; startConnection() must be called again to restore the client.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Only the ad-removal item stores a token. Any other purchased product, such
                    // as the donation, only notifies the listener.
                    if (purchase.getSku().equals(DISABLE_ADS_SCU_ID)) {
                        setBillingPayed(purchase);
                    } else {
                        mListener.onBillingPayed();
                    }
                }
                // Runs for every purchase in the list; acknowledgePurchase itself skips anything
                // that is not PURCHASED.
                acknowledgePurchase(purchase);
            }
        }
    }

    public void startConnection() {
        mBillingClient.startConnection(this);
    }

    public void endConnection() {
        if (mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    /**
     * True whenever a token is stored; in this class only setBillingPayed writes that key, with an
     * ad-removal purchase's token.
     */
    public boolean isDonationPayed() {
        return SkAppStorage.getInstance().keyExists("billing_token");
    }

    public boolean isReady() {
        return mBillingClient.isReady();
    }

    public void billingPay() {
        // Offers ad removal until a token is stored and the donation after that. The details come
        // from the asynchronous query made after setup, so this relies on that query having
        // finished.
        String skuType = DISABLE_ADS_SCU_ID;
        if (isDonationPayed()) {
            skuType = DONATION_SCU_ID;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(skuType))
                .build();
        mBillingClient.launchBillingFlow(mActivity, flowParams);
    }

    /**
     * Showing stores true and hiding removes the key, so the getter's default of false applies
     * again.
     */
    public void setBillingThanksShow(boolean show) {
        if (show) {
            SkAppStorage.getInstance().saveBoolean("billing_thanks_show", true);
        } else {
            SkAppStorage.getInstance().remove("billing_thanks_show");
        }
    }

    public boolean isBillingThanksShow() {
        return SkAppStorage.getInstance().getBoolean("billing_thanks_show", false);
    }

    /**
     * A null purchase means no owned purchase matched: the token is removed and a reset fired only
     * if one was stored, and otherwise nothing happens.
     */
    private void setBillingPayed(Purchase purchase) {
        if (purchase == null) {
            if (isDonationPayed()) {
                SkAppStorage.getInstance().remove("billing_token");
                mListener.onBillingPayedReset();
            }
            return;
        }

        SkAppStorage.getInstance().addString("billing_token", purchase.getPurchaseToken());
        mListener.onBillingPayed();
    }

    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(DISABLE_ADS_SCU_ID);
        skuList.add(DONATION_SCU_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The response arrives later, so mSkuDetailsMap fills in asynchronously, keyed by product
        // id.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }

    /**
     * Returns null on any non-OK response code.
     */
    private List<Purchase> queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return purchasesResult.getPurchasesList();
        }
        return null;
    }

    /**
     * Handles only purchased items that are not yet acknowledged. Ad removal is acknowledged so it
     * stays owned, while the donation is consumed so it can be bought again. Both results are
     * ignored.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                if (purchase.getSku().equals(DISABLE_ADS_SCU_ID)) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                }
                            });
                } else if (purchase.getSku().equals(DONATION_SCU_ID)) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String outToken) {

                        }
                    });
                }
            }
        }
    }

}
