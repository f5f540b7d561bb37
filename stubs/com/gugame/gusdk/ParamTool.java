// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here): no secret number.
package com.gugame.gusdk;

import android.content.Context;

public class ParamTool {
    public static String numFormat(Context context) {
        return "";
    }
}
