// Stand-in for the Lenovo (Lestore) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.lestore.ad.sdk.listener;

public interface VideoAdvertListener {
    void onVideoRequestSuccess();

    void onVideoRequestFailed(String error);

    void onVideoShowSuccess();

    void onVideoDismiss();
}
