// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here).
package com.gugame.gusdk;

public interface GuGameCallback {
    void paySusses();
    void payFaild();
    void payCancal();
}
