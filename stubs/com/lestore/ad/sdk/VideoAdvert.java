// Stand-in for the Lenovo (Lestore) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.lestore.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lestore.ad.sdk.listener.VideoAdvertListener;

public class VideoAdvert {
    private final VideoAdvertListener listener;
    private boolean loaded;

    public VideoAdvert(Context context, String positionId, VideoAdvertListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with onVideoRequestSuccess. */
    public void loadVideoAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onVideoRequestSuccess();
        });
    }

    /** Plays the loaded video on the main thread: shown, then dismissed. */
    public void showVideoAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoShowSuccess();
            listener.onVideoDismiss();
        });
    }

    public void destroy() {
    }
}
