// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here).
package com.gugame.gusdk;

public interface OtherSDKCallback {
    void pay(String payPoint, String payParam);
    void orherExit();
}
