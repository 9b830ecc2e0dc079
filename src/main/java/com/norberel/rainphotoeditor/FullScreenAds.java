/*
 * Starts an asynchronous load of one interstitial when constructed. On success the ad goes into
 * the static field and an in-app broadcast tells any registered receiver; a failure only clears
 * the field and sends nothing.
 */
package com.norberel.rainphotoeditor;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads one interstitial. A loaded ad is kept in interstitialAd_admob and announced with the
 * local broadcast "AdLoadedNotification"; a failed load leaves interstitialAd_admob null.
 */
public class FullScreenAds {
    /**
     * Shared by all callers. Each new instance starts another load, and whichever callback runs
     * last decides the value.
     */
    public static InterstitialAd interstitialAd_admob;

    public FullScreenAds(final Context context) {
        InterstitialAd.load(context, "ca-app-pub-3940256099942544/1033173712", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd_admob = interstitialAd;
                        Intent intent = new Intent("AdLoadedNotification");
                        intent.putExtra("adLoaded", true);
                        // LocalBroadcastManager delivers only within this app's process.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd_admob = null;
                    }
                });
    }
}
