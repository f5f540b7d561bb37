// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {
    void onAdLoaded();

    void onViewCreated(View view);

    void onAdError(AdError error);

    void onAdEvent(AdEvent event);
}
