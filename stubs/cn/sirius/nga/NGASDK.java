// Stand-in for the Aliyun NGA ad SDK: plain, no ad service behind it; only what the adapters call.
package cn.sirius.nga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoProperties;

import java.util.Map;

public class NGASDK {
    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    /** Answers success on the main thread. */
    public void init(Context context, Map<String, Object> config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    /** Answers on the main thread with onRequestAd, then onReadyAd with the ad's controller. */
    public void loadAd(NGAInsertProperties properties) {
        new Handler(Looper.getMainLooper()).post(properties::load);
    }

    public void loadAd(NGAVideoProperties properties) {
        new Handler(Looper.getMainLooper()).post(properties::load);
    }
}
