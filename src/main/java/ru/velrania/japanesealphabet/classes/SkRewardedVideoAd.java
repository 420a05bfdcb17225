/*
 * Loads and shows a rewarded video ad and re-sends each ad lifecycle callback as an SkEvent
 * through SkEvents, so observers can follow loading, display and reward without holding this
 * object. A reward adds one bonus through SkAppStorage and sends the returned count as the event
 * data. The owner must pass on resume, pause and destroy from its own lifecycle.
 */
package ru.velrania.japanesealphabet.classes;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class SkRewardedVideoAd implements RewardedVideoAdListener {

    private Context mContext;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * 15 × 60 × 1000 = 900,000 ms, which is fifteen minutes.
     */
    private static final long REWARDED_VIDEO_AD_DELAY_TIME = 15 * 60 * 1000L;

    public SkRewardedVideoAd(Context context) {
        mContext = context;

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    public void load() {
        // The loading event goes out before the request, so observers see it even if loading fails
        // quickly.
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_LOADING, null);

        mRewardedVideoAd.loadAd(mContext.getString(R.string.rewarded_video_ad_unit_id), new AdRequest.Builder().build());
    }

    /**
     * Does nothing until an ad has loaded; observers learn it is ready from EVENT_VIDEO_AD_LOADED.
     */
    public void show() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    public void resume() {
        mRewardedVideoAd.resume(mContext);
    }

    public void pause() {
        mRewardedVideoAd.pause(mContext);
    }

    public void destroy() {
        mRewardedVideoAd.destroy(mContext);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_LOADED, null);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_OPENED, null);
    }

    @Override
    public void onRewardedVideoStarted() {
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_STARTED, null);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_CLOSED, null);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The new bonus total comes back as a String and is passed on as the event data.
        String bonusCount = SkAppStorage.getInstance().incBonus(1);

        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_REWARDED, bonusCount);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is dropped, so observers only get a failure event with null data.
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_FAILED, null);
    }

    @Override
    public void onRewardedVideoCompleted() {
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_COMPLETED, null);
    }
}
