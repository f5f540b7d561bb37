// Stand-in for the Chartboost ad SDK: plain, no ad service behind it; only what the adapters call.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    public static void startWithAppId(Context context, String appId, String appSignature) {
    }

    public static void setActivityCallbacks(boolean enabled) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void onCreate(Context context) {
    }

    public static void onStart(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void onDestroy(Context context) {
    }

    /** Answers on the main thread with didCacheRewardedVideo. */
    public static void cacheRewardedVideo(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cached.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    /** True from the cache's answer until the video is shown. */
    public static boolean hasRewardedVideo(String location) {
        return cached.contains(location);
    }

    /** Plays the cached video on the main thread: displayed, completed, dismissed. */
    public static void showRewardedVideo(String location) {
        // Shows without asking the delegate's shouldDisplayRewardedVideo, which the real
        // Chartboost SDK consults first.
        if (!cached.remove(location)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
        });
    }
}
