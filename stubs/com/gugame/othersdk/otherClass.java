// Stand-in for the publisher's secondary-channel SDK (com.gugame; billing is not rebuilt here):
// a pay answers unpaid unless a test's own call to GuGame.answerPaidForTest set it to answer paid.
package com.gugame.othersdk;

import android.app.Activity;
import android.content.Context;

import com.gugame.gusdk.GuGame;

public class otherClass {
    private static otherClass instance;

    public static otherClass getInstance() {
        if (instance == null) {
            instance = new otherClass();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void init(Context context, Activity activity, GuGameOtherInitCallback callback) {
    }

    public void onResume() {
    }

    public void onPuase() {
    }

    public void onDestroy() {
    }

    public void pay(String payPoint, String payParam, GuGameOtherCallback callback) {
        if (GuGame.answersPaid()) {
            callback.paySusses();
        } else {
            callback.payFaild("unpaid");
        }
    }

    public void otherExit(GuGameOtherExitCallback callback) {
        callback.GuGameExit();
    }
}
