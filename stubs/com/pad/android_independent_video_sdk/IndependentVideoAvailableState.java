// Stand-in for the Domob independent video ad SDK: plain, no ad service behind it; only what the adapters call.
package com.pad.android_independent_video_sdk;

public enum IndependentVideoAvailableState {
    VideoStateDownloading,
    VideoStateFinishedCache,
    VideoStateNoExist
}
