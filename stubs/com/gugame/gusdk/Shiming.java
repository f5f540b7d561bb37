// Stand-in for the publisher's real-name check (com.gugame; a sign-in service, not rebuilt here).
package com.gugame.gusdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Shiming {
    public static boolean isToNext = true;

    public static void showCustomizeDialog(Context context, Activity activity) {
        Log.i("Shiming", "showCustomizeDialog isToNext=" + isToNext);
    }
}
