// Stand-in for the Oppo ad SDK: plain, no ad service behind it; only what the adapters call.
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd {
    /** The ad that a load hands over: set by the caller (a run or a test); no icon URL, no icon file. */
    public static String title = "";
    public static String desc = "";
    public static String iconUrl;

    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with onAdSuccess and one valid ad made of title, desc and iconUrl as they are now. */
    public void loadAd() {
        final String t = title;
        final String d = desc;
        final String url = iconUrl;
        new Handler(Looper.getMainLooper()).post(() -> {
            final List<INativeAdFile> icons = new ArrayList<>();
            if (url != null) {
                icons.add(() -> url);
            }
            INativeAdData data = new INativeAdData() {
                public boolean isAdValid() {
                    return true;
                }

                public List<INativeAdFile> getIconFiles() {
                    return icons;
                }

                public String getTitle() {
                    return t;
                }

                public String getDesc() {
                    return d;
                }

                public void onAdShow(View view) {
                }

                public void onAdClick(View view) {
                }
            };
            listener.onAdSuccess(Collections.singletonList(data));
        });
    }
}
