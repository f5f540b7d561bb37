// Stand-in for the Aliyun NGA ad SDK: plain, no ad service behind it; only what the adapters call.
package cn.sirius.nga.properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** The request of one interstitial; once loaded it is also the ad's controller. */
public class NGAInsertProperties implements NGAInsertController {
    private NGAInsertListener listener;

    public NGAInsertProperties(Context context, String appId, String positionId, ViewGroup container) {
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    /** What NGASDK.loadAd runs on the main thread. */
    public void load() {
        listener.onRequestAd();
        listener.onReadyAd(this);
    }

    public void cancelAd() {
    }

    public void closeAd() {
    }

    /** Shows the ad on the main thread: onShowAd, then onCloseAd. */
    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onShowAd();
            listener.onCloseAd();
        });
    }
}
