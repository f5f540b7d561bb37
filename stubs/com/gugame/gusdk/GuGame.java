// Stand-in for the publisher's billing SDK (com.gugame; billing is not rebuilt here). init posts
// to the main thread, as the publisher's server would answer, a configuration read from the
// manifest's application meta-data (one key per value, an absent key reading 0) to the
// BuyInfoCallback; UnicomCM answers the key UniCM. A pay goes to the secondary channel's
// OtherSDKCallback when carrier billing can't serve the phone (no SIM ready or no known
// operator); else it answers through its GuGameCallback. Every pay answers unpaid, unless a
// test's own call to answerPaidForTest set it to answer paid. The exit goes through the
// secondary channel's exit back to GuGameExit.
package com.gugame.gusdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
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

    public void init(Activity activity, final Context context, boolean a, boolean b, final BuyInfoCallback callback) {
        this.activity = activity;
        if (isSetbuyinfo) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c1 = number(context, "c1");
                callback.setSound(Boolean.parseBoolean(PhoneUtils.getChannelName(context, "badd")));
                callback.setHappiness(number(context, "s1"), number(context, "j1"), number(context, "a1"));
                callback.setOtherKong(text(context, "yb"), text(context, "lb"), text(context, "db"));
                callback.setKong(number(context, "k1"), number(context, "g1"), number(context, "v1"),
                        number(context, "p1"));
                callback.setMianFei(number(context, "m1"));
                callback.setMonth(number(context, "lt"));
                callback.setMyDlog(number(context, "flag"));
                callback.onCreateAfter();
                isSetbuyinfo = true;
            }
        });
    }

    /** The app's setting under key, "0" when absent. */
    private static String text(Context context, String key) {
        String value = PhoneUtils.getChannelName(context, key);
        return value.isEmpty() ? "0" : value;
    }

    private static int number(Context context, String key) {
        return Integer.parseInt(text(context, key));
    }

    public void UnicomCM(UnicomCMCallback callback) {
        callback.UniCM(number(activity, "UniCM"));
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
        pay(payPoint, false, callback, other);
    }

    public void pay(String payPoint, boolean flag, GuGameCallback callback, OtherSDKCallback other) {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone.getSimState() != TelephonyManager.SIM_STATE_READY || PhoneUtils.getProvidersType(activity) == 0) {
            other.pay(payPoint, "");
        } else {
            answer(callback);
        }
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
