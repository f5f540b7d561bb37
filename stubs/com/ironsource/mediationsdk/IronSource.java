// Stand-in for the IronSource ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener videoListener;
    private static boolean interstitialReady;
    private static boolean videoAvailable;

    /** No advertising id here. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {
    }

    /** Loads a rewarded video by itself (see loadVideo). */
    public static void init(Context context, String appKey) {
        loadVideo();
    }

    /** On the main thread: available, then onRewardedVideoAvailabilityChanged(true) to the listener set then. */
    private static void loadVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoListener != null) {
                videoAvailable = true;
                videoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** Answers on the main thread with onInterstitialAdReady. */
    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Shows the ready interstitial on the main thread: opened, show succeeded, closed. */
    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        InterstitialListener l = interstitialListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    /** Plays the video on the main thread (opened, started, ended, rewarded, closed), then loads the next one. */
    public static void showRewardedVideo() {
        // Returns without a callback here; the real SDK reports onRewardedVideoAdShowFailed when
        // no video is available.
        if (!videoAvailable) {
            return;
        }
        videoAvailable = false;
        RewardedVideoListener l = videoListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement());
            l.onRewardedVideoAdClosed();
            loadVideo();
        });
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
