package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.listener.VideoEventListener;

/**
 * The Vungle platform that ValretixVideoAd forwards lifecycle calls to. The app has no adapter code or
 * SDK for it, so no factory name maps to it and it never loads an ad.
 */
public class VungleVideo extends BaseVideoPlatform {

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret,
                        VideoEventListener listener) {
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
    }

    @Override
    public int getStatusCode() {
        // Always 0 (idle) because preload does nothing, so this platform never reports ready.
        return 0;
    }

    @Override
    public String getPlatformName() {
        return "Vungle";
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * onResume, onPause and onDestroy are not in BaseVideoPlatform. They take the forwarded
     * lifecycle calls and do nothing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
