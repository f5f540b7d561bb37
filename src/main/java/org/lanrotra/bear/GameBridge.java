package org.lanrotra.bear;

import android.app.Activity;

/**
 * Pushes to Lua the starting value of each game setting that AppActivity relays but nothing else
 * in Java sends. Each value is the app setting named after its setter (see MetaDataUtils), 0 when it
 * is absent or not a number.
 */
public class GameBridge {
    /**
     * Each value is sent to Lua through AppActivity. For example, meta-data setDrop = 1 sends 1.
     */
    public static void initGameSettings(Activity activity) {
        AppActivity.setDrop(value(activity, "setDrop"));
        AppActivity.setGiftPush(value(activity, "setGiftPush"));
        AppActivity.setSendMsg(value(activity, "setSendMsg"));
        AppActivity.setPushFlag1(value(activity, "setPushFlag1"));
        AppActivity.setPushFlag2(value(activity, "setPushFlag2"));
        AppActivity.setPushFlag3(value(activity, "setPushFlag3"));
        AppActivity.setMap1GiftType(value(activity, "setMap1GiftType"));
        AppActivity.setXiaoMiPop10(value(activity, "setXiaoMiPop10"));
        AppActivity.setOpenCrystalActivity(value(activity, "setOpenCrystalActivity"));
        AppActivity.setOpenGGJActivity(value(activity, "setOpenGGJActivity"));
        AppActivity.setUseNewGiftUI(value(activity, "setUseNewGiftUI"));
        AppActivity.setUseCocosGiftWin(value(activity, "setUseCocosGiftWin"));
    }

    private static int value(Activity activity, String setter) {
        try {
            // Only whole numbers parse. An absent setting (""), "1.0" or "true" throws and gives
            // 0.
            return Integer.parseInt(MetaDataUtils.getStrValue(activity, setter));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
