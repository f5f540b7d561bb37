// Stand-in for the Yumi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.yumi.android.sdk.ads.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiMedia {
    private IYumiMediaListener listener;
    private boolean prepared;

    public YumiMedia(Context context, String appKey) {
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        this.listener = listener;
    }

    /** Prepares a video on the main thread; there is no ready callback, isMediaPrepared tells. */
    public void requestYumiMedia() {
        new Handler(Looper.getMainLooper()).post(() -> prepared = true);
    }

    public boolean isMediaPrepared() {
        return prepared;
    }

    /** Plays the prepared video on the main thread (exposure, incentive, closed), then prepares the next one. */
    public void showMedia() {
        if (!prepared) {
            return;
        }
        prepared = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onMediaExposure();
            listener.onMediaIncentived();
            listener.onMediaClosed();
            requestYumiMedia();
        });
    }

    public void onDestory() {
    }
}
