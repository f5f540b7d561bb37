// Stand-in for the Aliyun NGA ad SDK: plain, no ad service behind it; only what the adapters call.
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
