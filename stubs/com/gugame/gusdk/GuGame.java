// Stand-in for the publisher's billing SDK (com.gugame; billing is not rebuilt here). Every pay
// answers unpaid through the callback it gets, unless a test's own call to answerPaidForTest set
// it to answer paid. The exit goes through the secondary channel's exit back to GuGameExit.
package com.gugame.gusdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class GuGame {
    private static final String TAG = "GuGame";
    public static boolean isSetbuyinfo;
    public static int c1;
    public static int j1;
    private static GuGame instance;
    private static boolean paid;
    private Activity activity;

    public static GuGame getInstance() {
        if (instance == null) {
            instance = new GuGame();
        }
        return instance;
    }

    /** For tests only: makes every later pay answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static boolean answersPaid() {
        return paid;
    }

    public void init(Activity activity, Context context, boolean a, boolean b, BuyInfoCallback callback) {
        this.activity = activity;
        Log.i(TAG, "init");
    }

    public void UnicomCM(UnicomCMCallback callback) {
        callback.UniCM(0);
    }

    public static void setBuyInfo(int buyInfo) {
        Log.i(TAG, "setBuyInfo(" + buyInfo + ")");
    }

    public static void jidiTime(int millis) {
        Log.i(TAG, "jidiTime(" + millis + ")");
    }

    public void leYouBaoYue(int id, GuGameCallback callback) {
        answer(callback);
    }

    public void UnicomCommand(GuGameCallback callback) {
        answer(callback);
    }

    public void pay(String payPoint, GuGameCallback callback, OtherSDKCallback other) {
        answer(callback);
    }

    public void pay(String payPoint, boolean flag, GuGameCallback callback, OtherSDKCallback other) {
        answer(callback);
    }

    private static void answer(GuGameCallback callback) {
        if (paid) {
            callback.paySusses();
        } else {
            callback.payFaild();
        }
    }

    public void otherExit(OtherSDKCallback callback) {
        callback.orherExit();
    }

    public void GuGameExit() {
        activity.finish();
    }

    public void otherTj(int code) {
        Log.i(TAG, "otherTj(" + code + ")");
    }

    public void showToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
