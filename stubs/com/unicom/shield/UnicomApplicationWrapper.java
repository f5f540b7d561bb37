// Stand-in for the carrier's application wrapper (China Unicom billing shield; not rebuilt here).
package com.unicom.shield;

import android.app.Application;

public class UnicomApplicationWrapper extends Application {
}
