// Stand-in for the Kingsoft (Ksyun) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ksc.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> map);

    void onFailure(int errorCode, String errorMessage);
}
