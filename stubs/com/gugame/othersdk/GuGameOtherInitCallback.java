// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here).
package com.gugame.othersdk;

public interface GuGameOtherInitCallback {
    void payQuery(String payName, boolean queried);
}
