// Stand-in for the Facebook Audience Network ad SDK: plain, no ad service behind it; only what the adapters call.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
