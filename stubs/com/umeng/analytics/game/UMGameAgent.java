// Stand-in for the Umeng game analytics SDK (not rebuilt here): logs each event.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay(" + money + "," + item + "," + number + "," + price + "," + source + ")");
    }

    public static void buy(String item, int number, double price) {
        Log.i(TAG, "buy(" + item + "," + number + "," + price + ")");
    }

    public static void use(String item, int number, double price) {
        Log.i(TAG, "use(" + item + "," + number + "," + price + ")");
    }
}
