/*
 * Routes purchases requested through Helper.pay to the GuGame SDK and sends SDK results back to
 * Lua through Helper's result methods. init must run first: it stores the activity and context
 * later callbacks use and registers buyInfoCallback, through which the SDK pushes configuration
 * numbers mapped onto AppActivity and Cocos2dxCaller UI flags. Static fields carry state between
 * callbacks, such as ss1 set in setHappiness and read in setOtherKong, and isShowCustomize, which
 * limits the customize dialog to one showing per process.
 */
package org.lanrotra.bear;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gugame.gusdk.BuyInfoCallback;
import com.gugame.gusdk.GuGame;
import com.gugame.gusdk.GuGameCallback;
import com.gugame.gusdk.OtherSDKCallback;
import com.gugame.gusdk.PhoneUtils;
import com.gugame.gusdk.Shiming;
import com.gugame.othersdk.GuGameOtherCallback;
import com.gugame.othersdk.GuGameOtherExitCallback;
import com.gugame.othersdk.GuGameOtherInitCallback;
import com.gugame.othersdk.otherClass;

import org.cocos2dx.utils.Cocos2dxCaller;

public class payClass {
    public static Activity mActivity;
    public static Context mContext;
    public static  String SIM_ID = "";
    public static  int isshow = 0;
    /**
     * Copies of the last setHappiness arguments; jj1 starts at 1, aa1 and ss1 at 0 until then.
     */
    public static  int jj1 = 1;
    public static  int aa1 = 0;
    public static  int ss1 = 0;
    /**
     * Cleared the first time setKong shows the customize dialog, so later k1 values of 2 to 5 skip
     * it.
     */
    public static boolean isShowCustomize = true;


    public static payClass instance = null;
    public static payClass getInstance() {
        if (null == instance) {
            synchronized (payClass.class) {
                instance = new payClass();
            }

        }
        return instance;
    }
    public void init(Activity activity, Context context) // 初始化
    {
        mActivity = activity;
        mContext = context;
        GuGame.isSetbuyinfo = false;
        GuGame.getInstance().init(mActivity, mContext, true, true, buyInfoCallback);
        otherClass.getInstance().init(context, activity, new GuGameOtherInitCallback() {

            @Override
            public void payQuery(String payName, boolean queried) {

            }
        });
    }

    public void pay(String sim_id) {
        SIM_ID = sim_id;
        // "30" and "31" use dedicated SDK commands, ids with the "c_" prefix take the
        // prefix-stripped branch, and everything else goes to the standard pay, e.g. "12" becomes
        // pay("12", true, ...).
        if (SIM_ID.equals("30")) {
            GuGame.getInstance().leYouBaoYue(1004, guGameCallback);//乐游
        } else if (SIM_ID.equals("31")) {
            GuGame.getInstance().UnicomCommand(guGameCallback);
        } else if (SIM_ID.length() >= 2 && SIM_ID.substring(0, 2).equals("c_")) {
            // "c_" 前缀的支付点：30、31、29 直接失败
            if (SIM_ID.substring(2).equals("30") || SIM_ID.substring(2).equals("31") || SIM_ID.substring(2).equals("29"))
            {
                // Prefixed ids "c_29", "c_30" and "c_31" fail at once without reaching the SDK.
                Helper.PayFaild();
            } else {
                // Other prefixed ids are paid with the prefix removed, e.g. "c_12" becomes "12",
                // only when GuGame.c1 is 1 or 3; any other c1 reports failure.
                if (GuGame.c1 == 1 || GuGame.c1 == 3)
                {
                    GuGame.getInstance().pay(SIM_ID.substring(2), guGameCallback, otherSDKCallback);
                    Log.i("jill","ddd="+SIM_ID);
                }
                else
                {
                    Helper.PayFaild();
                }
            }

        }

        else {
            // "29" sets GuGame.j1 to 2 before paying; other ids leave j1 as it was.
            if (SIM_ID.equals("29"))
            {
                GuGame.j1 = 2;
            }
            GuGame.getInstance().pay(SIM_ID, true, guGameCallback,otherSDKCallback);
        }
    }


    /**
     * Exit goes through otherSDKCallback, whose orherExit hands it to otherClass with
     * guGameOtherExitCallback.
     */
    public void exit() {
        GuGame.getInstance().otherExit(otherSDKCallback);
    }
    public  void onResume() {
        GuGame.getInstance().onResume();
        otherClass.getInstance().onResume();
    }

    public  void onPause() {
        GuGame.getInstance().onPause();
        otherClass.getInstance().onPuase();
    }
    public  void onDestroy()
    {
        otherClass.getInstance().onDestroy();
    }


    /**
     * Passed to GuGame.pay: when the SDK delegates a payment to otherClass, its result comes back
     * through guGameOtherCallback rather than guGameCallback.
     */
    public static  OtherSDKCallback otherSDKCallback =
            new OtherSDKCallback() {
                @Override
                public void pay(String payPoint, String payParam) {
                    otherClass.getInstance().pay(payPoint, payParam, guGameOtherCallback);
                }

                @Override
                public void orherExit() {
                    otherClass.getInstance().otherExit(guGameOtherExitCallback);
                }
            };


    //三网支付以及接口支付回调
    public static GuGameCallback guGameCallback = new GuGameCallback() {
        // Success sends the item id to Lua; failure and cancel both call Helper.PayFaild, so Lua
        // gets "0" for either.
        @Override
        public void paySusses() {
            Helper.PaySuccess();
        }

        @Override
        public void payFaild() {
            Helper.PayFaild();
        }

        @Override
        public void payCancal() {
            Helper.PayFaild();
        }
    };

    /**
     * Same Lua reporting as guGameCallback, plus an otherTj code per outcome (20 success, 30
     * failure, 40 cancel) and a toast.
     */
    public static  GuGameOtherCallback guGameOtherCallback = new GuGameOtherCallback() {
        @Override
        public void paySusses() {
            Helper.PaySuccess();
            GuGame.getInstance().otherTj(20);
            GuGame.getInstance().showToast("\u05a7\u652f\u4ed8\u6210\u529f");
        }


        @Override
        public void payFaild(String res) {
            Helper.PayFaild();
            GuGame.getInstance().otherTj(30);
            Log.i("jill","res="+res);
            GuGame.getInstance().showToast("\u05a7\u652f\u4ed8\u5931\u8d25");

        }

        @Override
        public void payCancal() {
            Helper.PayFaild();
            GuGame.getInstance().otherTj(40);
            GuGame.getInstance().showToast("\u53d6\u6d88\u652f\u4ed8");

        }
    };

    //退出按钮回调
    public static  GuGameOtherExitCallback guGameOtherExitCallback = new GuGameOtherExitCallback() {

        @Override
        public void GuGameExit() {
            GuGame.getInstance().GuGameExit();
        }
    };


    public static  BuyInfoCallback buyInfoCallback = new BuyInfoCallback() {

        @Override
        public void setSound(boolean badd) {
            if (badd) {
                AppActivity.SetGameResumeE();
            }
            else
            {
                AppActivity.SetGamePauseE();
            }
        }

        @Override
        public void setOtherKong(String yb, String lb, String db) {
            // Sends 1 only when lb is "1" and the last setHappiness gave s1 of 2; before any
            // setHappiness ss1 is 0, so the result is 0. yb and db are not read.
            if (ss1 == 2 && lb.equals("1")) {
                AppActivity.setShowLianTongMonPay(1);
            } else {
                AppActivity.setShowLianTongMonPay(0);
            }
        }

        @Override
        public void setKong(int k1, int g1, int v1,int p1) {

            // v1 of 2 sets both opacities to 100 and skips setShowCostTips; any other v1 is
            // forwarded, e.g. 0 gives setShowCostTips(0).
            if (v1 == 2) {
                AppActivity.SetTipsOpacity(100);
                AppActivity.SetCloseBtnOpacity(100);
            } else {
                AppActivity.setShowCostTips(v1);
            }
            // Odd k1 from 1 to 5 sets the complain button to 1, even ones to 0; 2 to 5 also show
            // the customize dialog if not yet shown, and 2 and 3 first set Shiming.isToNext false.
            // k1 outside 0 to 5 changes nothing.
            switch (k1) {
                case 0: {
                    Cocos2dxCaller.setComplainButton(0);
                }
                break;
                case 1: {
                    Cocos2dxCaller.setComplainButton(1);
                }
                break;
                case 2: {
                    Cocos2dxCaller.setComplainButton(0);

                    Shiming.isToNext = false;
                    if (isShowCustomize) {
                        Shiming.showCustomizeDialog(mContext,mActivity);
                        isShowCustomize = false ;
                    }


                }
                break;
                case 3: {
                    Cocos2dxCaller.setComplainButton(1);

                    Shiming.isToNext = false;
                    if (isShowCustomize) {
                        Shiming.showCustomizeDialog(mContext,mActivity);
                        isShowCustomize = false ;
                    }
                }
                break;
                case 4: {
                    Cocos2dxCaller.setComplainButton(0);


                    if (isShowCustomize) {
                        Shiming.showCustomizeDialog(mContext,mActivity);
                        isShowCustomize = false ;
                    }
                }
                break;
                case 5: {

                    Cocos2dxCaller.setComplainButton(1);

                    if (isShowCustomize) {
                        Shiming.showCustomizeDialog(mContext,mActivity);
                        isShowCustomize = false ;
                    }

                }
                break;
            }


            // g1 of 3 or 4 turns on half buy and maps the buy image to 0 and 2; other values pass
            // straight through, e.g. g1 1 gives half buy 0 and image 1.
            if (g1 == 3 || g1 == 4) {
                AppActivity.SetHalfBuy(1);
            } else {


                AppActivity.SetHalfBuy(0);
            }

            if (g1 == 3)
            {
                AppActivity.setShowBuyImg(0);
            }
            else if(g1 == 4)
            {
                AppActivity.setShowBuyImg(2);
            }
            else
            {
                AppActivity.setShowBuyImg(g1);
            }

            if (p1 == 1) {
                AppActivity.Setdrop29();
            }

        }

        @Override
        public void setHappiness(int s1, int j1, int a1) {
            jj1 = j1;
            aa1 = a1;
            ss1 = s1;
            AppActivity.setLevelOneDrop();

            // s1 of 1 and any s1 other than 0 (e.g. 2) both enable WuDi, the level one push gift
            // and gold type 2, differing only in ShowGiftOneJiao 1 versus 0; s1 of 0 turns these
            // off and passes 2 to ShowGiftOneJiao.
            if (s1 == 1) {
                AppActivity.ShowGiftOneJiao(1);
                AppActivity.ShowGiftWuDi(1);
                AppActivity.setGoldNotEnoughType(2);
                AppActivity.setLevelOnePushGift(1);
            }
            else if(s1 == 0)
            {
                AppActivity.ShowGiftOneJiao(2);
                AppActivity.ShowGiftWuDi(0);
                AppActivity.setGoldNotEnoughType(0);
                AppActivity.setLevelOnePushGift(0);
            }
            else
            {
                AppActivity.ShowGiftOneJiao(0);
                AppActivity.ShowGiftWuDi(1);
                AppActivity.setLevelOnePushGift(1);
                AppActivity.setGoldNotEnoughType(2);
            }


            // The two-yuan gift flag is 1 only when the channel name for that key equals the one
            // compared here and a1 is 32; every other case sends 0.
            if (PhoneUtils.getChannelName(mActivity, "UMENG_CHANNEL").equals("小米") == true) {
                if (aa1 == 32)
                {
                    AppActivity.setTwoYuanGift(1);
                }
                else
                {
                    AppActivity.setTwoYuanGift(0);
                }
            }
            else
            {
                AppActivity.setTwoYuanGift(0);
            }

            // Same c1 test as the "c_" pay branch: 1 or 3 enables close-to-buy.
            if (GuGame.c1 == 1 || GuGame.c1 == 3) {
                AppActivity.setUseCloseToBuy(1);
            } else {
                AppActivity.setUseCloseToBuy(0);
            }

        }

        @Override
        public void setMianFei(int m1) {
        }

        @Override
        public void setMonth(int lt) { //三网包月
        }

        @Override
        public void setMyDlog(final int flag) {
        }
        @Override
        public void onCreateAfter() {
        }

    };

}
