// Stand-in for the publisher SDK's analytics relay (com.gugame; not rebuilt here): logs each event.
package com.gugame.gusdk;

import android.util.Log;

public class Umengs {
    public static void UmengLevel(int kind, String level) {
        Log.i("Umengs", "level" + kind + "(" + level + ")");
    }

    public static void UmengEventA(String event, String name, String value) {
        Log.i("Umengs", event + "(" + name + "," + value + ")");
    }
}
