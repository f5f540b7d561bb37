// Stand-in for the Aliyun NGA ad SDK: plain, no ad service behind it; only what the adapters call.
package cn.sirius.nga.properties;

public interface NGAInsertController extends NGAdController {
    void cancelAd();

    void closeAd();

    void showAd();
}
