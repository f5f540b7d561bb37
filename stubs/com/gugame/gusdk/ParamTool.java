// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here): the secret number is
// the app's setting numFormat in the manifest's meta-data, "" when absent.
package com.gugame.gusdk;

import android.content.Context;

public class ParamTool {
    public static String numFormat(Context context) {
        return PhoneUtils.getChannelName(context, "numFormat");
    }
}
