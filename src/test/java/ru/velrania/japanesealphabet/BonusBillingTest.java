/*
 * Checks the bonus and purchase flows: the rewarded video in the payments dialog, the bonus end
 * date arithmetic in storage, and purchases reported to the SkBilling singleton. dialog looks up a
 * DialogFragment by tag and returns null when none is attached, which the thanks tests rely on.
 * buyDisableAds builds a Purchase from JSON and passes it straight to onPurchasesUpdated with an
 * OK result, skipping the billing UI. It then idles so the activity can react.
 */
package ru.velrania.japanesealphabet;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.fragments.BillingThanksDialogFragment;
import ru.velrania.japanesealphabet.fragments.PaymentsDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BonusBillingTest extends AppTest {

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static void buyDisableAds(String token) throws Exception {
        // The JSON carries the product id, the given token and the PURCHASED state; the token is
        // what later ends up in storage under billing_token.
        Purchase purchase = new Purchase("{\"productId\":\"disable_ads\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}", "signature");
        SkBilling.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        idle(1000);
    }

    @Test
    public void watchedVideoGrantsABonusDayAndHidesAds() {
        start();
        click(R.id.bonus_button);
        Dialog payments = dialog(PaymentsDialogFragment.TAG);
        Button watch = payments.findViewById(R.id.rewarded_video_ad_button);
        assertTrue(watch.isEnabled());
        assertEquals(activity.getString(R.string.watch), watch.getText().toString());

        watch.performClick();
        idle(1000);
        // Watching one video stores a bonus end date, and that date string must appear in the
        // result text the dialog shows.
        String end = storage().getBonusEndDate();
        assertNotNull(end);
        TextView result = payments.findViewById(R.id.bonus_result_text_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(result.getText().toString().contains(end));
        // The next video is loaded again and now offers more.
        assertEquals(activity.getString(R.string.watch_more), watch.getText().toString());

        // While the bonus runs, the ad container, the banner placeholder and the bonus button
        // itself are all hidden.
        assertEquals(View.GONE, find(R.id.adView_container).getVisibility());
        assertEquals(View.GONE, find(R.id.main_banner_placeholder).getVisibility());
        assertEquals(View.GONE, find(R.id.bonus_button).getVisibility());
    }

    @Test
    public void bonusStartsTodayForADayAndExtendsWhileItRuns() {
        // end starts at today's midnight. incBonus(1) with no bonus yet must return midnight plus
        // 24 hours. incBonus(2) while that runs must add 48 more hours, ending three days after
        // today's midnight, both in dd.MM.yyyy.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        assertNull(storage().getBonusEndDate());

        end.add(Calendar.HOUR, 24);
        assertEquals(format.format(end.getTime()), storage().incBonus(1));
        end.add(Calendar.HOUR, 48);
        assertEquals(format.format(end.getTime()), storage().incBonus(2));
    }

    @Test
    public void nothingIsPaidWithTheStandIn() {
        // Tapping the donation button here completes no purchase: nothing is marked paid, no token
        // is stored and the ads stay visible.
        start();
        click(R.id.bonus_button);
        Button donation = dialog(PaymentsDialogFragment.TAG).findViewById(R.id.donation_button);
        assertTrue(donation.isEnabled());
        donation.performClick();
        idle(1000);

        assertFalse(SkBilling.getInstance().isDonationPayed());
        assertNull(storage().getString("billing_token"));
        assertEquals(View.VISIBLE, find(R.id.adView_container).getVisibility());
    }

    @Test
    public void purchaseStoresTokenHidesAdsAndThanks() throws Exception {
        start();
        buyDisableAds("token-1");

        assertEquals("token-1", storage().getString("billing_token"));
        assertEquals(View.GONE, find(R.id.adView_container).getVisibility());
        assertEquals(View.GONE, find(R.id.main_banner_placeholder).getVisibility());
        assertNotNull(dialog(BillingThanksDialogFragment.TAG));
    }

    @Test
    public void thanksWaitsForResumeWhenPaused() throws Exception {
        // A purchase that arrives while the activity is paused does not show the thanks dialog;
        // isBillingThanksShow marks it pending, and resuming shows the dialog and clears the flag.
        start();
        controller.pause();
        buyDisableAds("token-2");
        assertNull(dialog(BillingThanksDialogFragment.TAG));
        assertTrue(SkBilling.getInstance().isBillingThanksShow());

        controller.resume();
        idle(1000);
        assertNotNull(dialog(BillingThanksDialogFragment.TAG));
        assertFalse(SkBilling.getInstance().isBillingThanksShow());
    }

    @Test
    public void storedTokenNoLongerPurchasedIsRemovedAndAdsReturn() {
        // A token saved before start that no current purchase matches is deleted during start, and
        // both ad views become visible again.
        storage().addString("billing_token", "refunded");
        start();

        assertNull(storage().getString("billing_token"));
        assertEquals(View.VISIBLE, find(R.id.adView_container).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.main_banner_placeholder).getVisibility());
    }
}
