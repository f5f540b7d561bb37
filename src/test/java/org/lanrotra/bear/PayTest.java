/*
 * Tests how AppActivity.pay routes a purchase and what it answers Lua. Each pay runs on the GL
 * thread with its own handle, and Lua receives "function#handle(answer)" followed by
 * "release#handle". GuGame.answerPaidForTest switches the SDK's answer; while unpaid every answer
 * is 0, and when paid the answer is the id, or 0 for some ids. GuGame's static settings are reset
 * after each test so none carries over.
 */
package org.lanrotra.bear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.gugame.gusdk.GuGame;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayTest extends GameRun {
    @After
    public void unpaid() {
        GuGame.answerPaidForTest(false);
        // c1 is static and changed by tests, so it is put back to 0.
        GuGame.c1 = 0;
    }

    /** Lua's pay with a fresh handle; what the handle receives before it is released. */
    private static String pay(String id, int handle) {
        // A fresh handle per pay keeps each answer apart in the shared Lua log.
        onGl(() -> AppActivity.pay(id, "gift", 6f, handle));
        awaitLua("release#" + handle);
        // The call just before the release is the answer delivered to this handle.
        return lua().get(lua().indexOf("release#" + handle) - 1);
    }

    @Test
    public void payRoutesAndAnswersLua() {
        assertEquals("function#1(0)", pay("30", 1));
        assertEquals("function#2(0)", pay("c_13", 2));

        GuGame.answerPaidForTest(true);
        // Once paid, plain ids answer with themselves: 31 gives "function#3(31)".
        assertEquals("function#3(31)", pay("31", 3));
        assertEquals("function#4(29)", pay("29", 4));
        // j1 reads 2 after the two paid pays of 31 and 29.
        assertEquals(2, GuGame.j1);
        assertEquals("function#5(0)", pay("c_30", 5));
        // c1 is 1 in the delivered configuration
        assertEquals("function#6(c_13)", pay("c_13", 6));
        // With c1 at 0 the same "c_13" answers 0 instead of "c_13".
        GuGame.c1 = 0;
        assertEquals("function#7(0)", pay("c_13", 7));
    }

    @Test
    public void withoutASimOperatorPaysGoToTheSecondaryChannel() {
        assertEquals("function#1(0)", pay("13", 1));
        GuGame.answerPaidForTest(true);
        assertEquals("function#2(13)", pay("13", 2));
        settle();
        // Without a SIM operator the paid pay goes through the secondary channel, which logs
        // otherTj(30) and then otherTj(20).
        assertEquals(List.of("otherTj(30)", "otherTj(20)"), log("GuGame"));
        assertEquals("\u05a7\u652f\u4ed8\u6210\u529f", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCarrierAnswersWhenTheSimIsReady() {
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        // With a ready SIM and operator 46001 the carrier answers, and nothing is logged under
        // GuGame.
        phone.setSimOperator("46001");
        GuGame.answerPaidForTest(true);
        assertEquals("function#1(13)", pay("13", 1));
        assertEquals(List.of(), log("GuGame"));
    }

    @Test
    public void configCallbacksReachLua() {
        settle();
        // The log is cleared after settling, so only the output of the callbacks below is counted.
        ShadowLog.clear();
        GuGame.c1 = 0;
        payClass.buyInfoCallback.setHappiness(2, 0, 32);
        payClass.buyInfoCallback.setOtherKong("0", "1", "0");
        payClass.buyInfoCallback.setKong(3, 4, 2, 1);
        payClass.buyInfoCallback.setKong(5, 7, 1, 0);
        payClass.buyInfoCallback.setSound(false);
        // UniCM(1) runs after the config callbacks; the expected list includes
        // setLianTongChenMo(1).
        AppActivity.callback.UniCM(1);
        awaitLua("setStoreOneJiaoGift(0)", "setStoreWuDiGift(1)", "setGoldNotEnoughType(2)",
                "setLevelOnePushGift(1)", "setTwoYuanGift(0)", "setUseCloseToBuy(0)", "setShowLianTongMonPay(1)",
                "setTipsOpacity(100)", "setCloseBtnOpacity(100)", "setHalfBuy(1)", "setShowBuyImg(2)", "drop29()",
                "setShowCostTips(1)", "setHalfBuy(0)", "setShowBuyImg(7)", "SetGamePauseE()", "setLianTongChenMo(1)");
        // setShowCostTips and drop29 must each arrive exactly once, even though two setKong calls
        // were made.
        assertEquals(1, lua().stream().filter(c -> c.startsWith("setShowCostTips")).count());
        assertEquals(1, lua().stream().filter(c -> c.equals("drop29()")).count());
        // the customize dialog opens once per process; k1 = 3 cleared isToNext first
        assertEquals(1, log("Shiming").size());
        // The complain button is logged twice on the same activity: once at launch and once from
        // these callbacks.
        assertEquals(List.of("setComplainButton(1) on " + activity, "setComplainButton(1) on " + activity),
                log("Cocos2dxCaller"));
        assertFalse(com.gugame.gusdk.Shiming.isToNext);
        assertTrue(lua().indexOf("setShowLianTongMonPay(1)") >= 0);
    }
}
