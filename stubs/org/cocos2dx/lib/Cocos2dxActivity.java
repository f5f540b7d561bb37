// Stand-in for the Cocos2d-x engine's Activity (the engine is not rebuilt here): it creates the
// GL view, whose GL thread is where the game's Lua would run.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Never shown, unlike the engine's view.
        new Cocos2dxGLSurfaceView();
    }
}
