// Stand-in for the Domob independent video ad SDK: plain, no ad service behind it; only what the adapters call.
package com.pad.android_independent_video_sdk;

public interface IndependentVideoListener {
    void videoDidStartLoad();

    void videoDidFinishLoad(boolean isSuccess);

    void videoDidLoadError(String errorCode);

    void videoVailable(IndependentVideoAvailableState videoAvailableState);

    void videoWillPresent();

    void videoPlayError(String errorCode);

    void videoDidClosed();

    void videoCompletePlay();
}
