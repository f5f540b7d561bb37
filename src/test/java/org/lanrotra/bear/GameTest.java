/*
 * Tests AppActivity's static bridge as the game's Lua calls it, with the app launched by GameRun
 * and the activity server on 127.0.0.1. Calls that Lua would make run on the GL thread through
 * onGl, and settle or awaitLua pump both threads. Results are checked in what Lua receives (the
 * bridge log), in other log tags, in server posts, and in dialogs, toasts and started intents.
 */
package org.lanrotra.bear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.hgqn.xcmfkds.ssjj.R;
import com.lcwx.zjkb.lottery.WebViewDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class GameTest extends GameRun {
    @Test
    public void startsWithTheApplicationAndPayInitialised() {
        assertNotNull(MyApplication.getInstance());
        assertTrue(activity.getApplication() instanceof MyApplication);
        // Launch alone hands the activity to payClass.
        assertEquals(activity, payClass.mActivity);
        // the billing configuration from the manifest: c1 1, s1 2 with lb 1, k1 1, g1 3, badd true
        awaitLua("SetGameResumeE()", "setUseCloseToBuy(1)", "setStoreWuDiGift(1)", "setShowLianTongMonPay(1)",
                "setShowCostTips(0)", "setHalfBuy(1)", "setShowBuyImg(0)");
        // Launch logs the complain button exactly once, on this activity.
        assertEquals(List.of("setComplainButton(1) on " + activity), log("Cocos2dxCaller"));
    }

    @Test
    public void gameInitSendsSettingsSwitchesAndLottery() {
        onGl(AppActivity::gameInitCallBack);
        // These four come only from the server's switch and lottery replies, which the next test
        // shows go missing when the server cannot be reached.
        awaitLua("setShowActivity(1)", "setFestivalActivity(1)", "setChoujiangActivityState(1)",
                "setChoujiangActivityData({\"UserEnabled\":1,\"Probability\":\"30,25,15,10,8,6,4,2,\"})");
        List<String> lua = lua();
        // GameBridge: the manifest's values, under the Lua names the relays use
        assertTrue(lua.toString(), lua.containsAll(List.of("BanHaoVersion(1)", "setDrop(1)", "setMsgSend(0)", "setKdState(1)",
                "setOpenCrystalActivity(1)", "setUseCocosGiftWin(1)", "setKdStateTime(1.5)", "setUseExit(1)")));
    }

    @Test
    public void gameInitWithoutTheServerSendsNoSwitchOrLottery() {
        // BASE_URL is static and shared with every later test, so it is put back in the finally
        // block.
        String base = Ed_ShowActive.BASE_URL;
        // Port 1 on the local host has no listener, so both requests fail.
        Ed_ShowActive.BASE_URL = "http://127.0.0.1:1";
        try {
            onGl(AppActivity::gameInitCallBack);
            awaitLua("setFestivalActivity(0)");
            // Waiting for four Ed_ShowActive log lines, then settling, lets late replies reach Lua
            // before the absence check below.
            settleUntil(() -> log("Ed_ShowActive").size() >= 4);
            settle();
        } finally {
            Ed_ShowActive.BASE_URL = base;
        }
        assertFalse(lua().toString(), lua().stream().anyMatch(c -> c.startsWith("setShowActivity")
                || c.startsWith("setChoujiang") || c.equals("setFestivalActivity(1)")));
    }

    @Test
    public void handlerRelaysReachLuaUnderTheirLuaNames() {
        // Each relay reaches Lua under a different name: setSendMsg arrives as setMsgSend, and
        // setUseNewGiftUI(0) arrives as setKdState(0).
        AppActivity.setSendMsg(1);
        AppActivity.setUseNewGiftUI(0);
        AppActivity.setPushFlag3(1);
        AppActivity.setLevelOnePushGift(1);
        awaitLua("setMsgSend(1)", "setKdState(0)", "setPushFlag3(1)", "setLevelOnePushGift(1)");
    }

    @Test
    public void analyticsEventsAreSent() {
        AppActivity.umengStartLevel("3");
        AppActivity.umengPay("6", "gold");
        // "six" is not a number, so only the first pay is expected in the UMGameAgent log, as
        // pay(6.0,...).
        AppActivity.umengPay("six", "gold");
        AppActivity.umengBuy("shield", "2", "1.5");
        onGl(AppActivity::umengOpenShop);
        onGl(() -> AppActivity.OpenGiftView(13));
        settle();
        // The Umengs lines are sorted before comparing because their order is not fixed.
        assertEquals(List.of("level1(3)", "purchase(缤纷大礼包,1)"), log("Umengs").stream().sorted().toList());
        assertEquals(List.of("pay(6.0,gold,1,0.0,1)", "buy(shield,2,1.5)"), log("UMGameAgent"));
        assertEquals(List.of("onEvent(showshop)"), log("MobclickAgent"));
    }

    @Test
    public void showActivityOpensThePageOnlineAndWarnsOffline() {
        AppActivity.showActivity();
        settle();
        WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // With no SIM set up, the URL carries ChannelID 1001, an empty imsi and ProID 6.
        assertEquals(Ed_ShowActive.BASE_URL + "/allAct/index.php?ChannelID=1001&imsi=&ProID=6",
                shadowOf(web).getLastLoadedUrl());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A null active network makes showActivity warn with an alert instead of opening the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppActivity.showActivity();
        settle();
        assertEquals("你的手机处于断网状态，请连网",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void prizeFormAndAwardReachTheServer() throws Exception {
        AppActivity.showTextInputView("3");
        settle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.editTextName)).setText("张三");
        ((EditText) form.findViewById(R.id.editTextNum)).setText("13800000000");
        // The positive button sends the form; AwardID, name and phone come back as fields of the
        // stored prize.php post, and ChannelID is added as 1001.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject prize = awaitPost("prize.php");
        assertEquals("3", prize.getString("AwardID"));
        assertEquals("张三", prize.getString("name"));
        assertEquals("13800000000", prize.getString("phone"));
        assertEquals("1001", prize.getString("ChannelID"));
        assertEquals("填写成功", ShadowToast.getTextOfLatestToast());

        // postChoujiangAward runs on the GL thread, as Lua would call it.
        onGl(() -> AppActivity.postChoujiangAward("5"));
        assertEquals("5", awaitPost("award.php").getString("AwardID"));
    }

    @Test
    public void exitRunsThroughTheSdkAndFinishes() {
        AppActivity.exit();
        settle();
        // Exit goes through the SDK on the UI thread, so the looper must be settled before the
        // activity is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOpensTheUrl() {
        AppActivity.link("http://127.0.0.1/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/news", intent.getDataString());
    }

    @Test
    public void providersIdComesFromTheImsi() {
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        // With no SIM ready the id is 1; prefix 46001 gives 6, 46020 gives 5, and a 310 prefix
        // falls back to 1.
        assertEquals(1, AppActivity.getProvidersID());
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSubscriberId("460011234567890");
        assertEquals(6, AppActivity.getProvidersID());
        tm.setSubscriberId("460201234567890");
        assertEquals(5, AppActivity.getProvidersID());
        tm.setSubscriberId("310260000000000");
        assertEquals(1, AppActivity.getProvidersID());
    }
}
