// Stand-in for the CentrixLink ad SDK: plain, no ad service behind it; only what the adapters call.
package com.centrixlink.SDK;

import java.util.Map;

public interface CentrixlinkVideoADListener {
    void centrixLinkAdPlayability(boolean isShowReady);

    void centrixLinkVideoADWillShow(Map rewardInfo);

    void centrixLinkVideoADDidShow(Map rewardInfo);

    void centrixLinkVideoADClose(Map rewardInfo);

    void centrixLinkVideoADShowFail(Map rewardInfo);

    void centrixLinkVideoADAction(Map rewardInfo);
}
