// Stand-in for the engine's Java-side caller: it keeps the activity and logs the complain button
// state that the game would show.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxCaller {
    private static Activity activity;

    public static void init(Activity a) {
        activity = a;
    }

    public static void setComplainButton(int show) {
        Log.i("Cocos2dxCaller", "setComplainButton(" + show + ") on " + activity);
    }
}
