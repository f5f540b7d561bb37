// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here).
package com.gugame.gusdk;

public interface UnicomCMCallback {
    void UniCM(int arg0);
}
