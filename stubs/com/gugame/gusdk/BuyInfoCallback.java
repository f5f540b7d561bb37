// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here).
package com.gugame.gusdk;

public interface BuyInfoCallback {
    void setSound(boolean badd);
    void setOtherKong(String yb, String lb, String db);
    void setKong(int k1, int g1, int v1, int p1);
    void setHappiness(int s1, int j1, int a1);
    void setMianFei(int m1);
    void setMonth(int lt);
    void setMyDlog(int flag);
    void onCreateAfter();
}
