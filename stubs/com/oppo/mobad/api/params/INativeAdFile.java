// Stand-in for the Oppo ad SDK: plain, no ad service behind it; only what the adapters call.
package com.oppo.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
