// Stand-in for the Cocos2d-x Lua bridge (there is no Lua VM here): each call is logged under the
// tag "Cocos2dxLuaJavaBridge" as Lua would receive it: name(arg) for a global, function#N(arg)
// for a function handle, release#N when a handle is released.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        // Always 0 here; the engine returns the Lua call's result.
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function#" + luaFunctionId + "(" + value + ")");
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release#" + luaFunctionId);
        return 0;
    }
}
