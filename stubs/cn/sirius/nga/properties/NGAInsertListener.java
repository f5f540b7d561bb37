// Stand-in for the Aliyun NGA ad SDK: plain, no ad service behind it; only what the adapters call.
package cn.sirius.nga.properties;

public interface NGAInsertListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String message);
}
