// Stand-in for the Tapjoy ad SDK: plain, no ad service behind it; only what the adapters call.
package com.tapjoy;

public interface TJPlacementListener {
    void onContentDismiss(TJPlacement placement);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
}
