// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad.common.pojo;

/** An ad event; mType 0 is the show, 2 the close. */
public enum AdEvent {
    SHOW(0),
    CLOSE(2);

    public final int mType;

    AdEvent(int mType) {
        this.mType = mType;
    }
}
