// Stand-in for the Aliyun NGA ad SDK: plain, no ad service behind it; only what the adapters call.
package cn.sirius.nga.properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The request of one video; once loaded it is also the ad's controller. */
public class NGAVideoProperties implements NGAVideoController {
    private NGAVideoListener listener;
    private boolean cached;

    public NGAVideoProperties(Context context, String appId, String positionId) {
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    /** What NGASDK.loadAd runs on the main thread. */
    public void load() {
        cached = true;
        listener.onRequestAd();
        listener.onReadyAd(this);
    }

    public boolean hasCacheAd() {
        return cached;
    }

    /** Plays the cached video on the main thread: shown, completed, closed. */
    public void showAd() {
        if (!cached) {
            return;
        }
        cached = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onShowAd();
            listener.onCompletedAd();
            listener.onCloseAd();
        });
    }
}
