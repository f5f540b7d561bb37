/*
 * Java side of a Java-to-Lua bridge for a Cocos2d-x game. A purchase starts in pay, which stores
 * the Lua callback id and item id in static fields and hands the item id to payClass. payClass
 * callbacks later call PaySuccess or PayFaild, which read those fields and answer that Lua
 * callback once. Nearly every other method queues a Runnable with queueEvent so its Lua global
 * function runs on the GL thread, with an int passed as its decimal string. getSystemRuntime is
 * the only one that calls Lua directly on the caller's thread.
 */
package org.lanrotra.bear;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

//测试Jaba给lua传值
public class Helper  {
	/**
	 * Lua callback id of the purchase in progress; written by pay and read by PaySuccess and
	 * PayFaild, so those must run after pay. Stays 0 until the first pay.
	 */
	private static int LuaFunID = 0;
    /**
     * Item id returned to Lua on success; holds "0000" until pay sets it.
     */
    private static String Itemid = "0000";


	/**
	 * Answers the Lua callback with milliseconds since boot as a decimal string, e.g. 5000 ms
	 * after boot gives "5000", then releases the id, so Lua must pass a fresh callback for each
	 * call. Runs on the calling thread rather than through queueEvent.
	 */
	public static void getSystemRuntime(int id){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(id, (SystemClock.elapsedRealtime()) + "");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(id);
	}

	
	public static void pay(Context context, String id, int luaFun) {
		Log.e("pay", "id="+id);
        // Both fields are set before payClass is invoked because its result callbacks read them; a
        // second pay before a result arrives replaces them, so the result goes to the newer
        // callback.
        Itemid = id;
        LuaFunID = luaFun;
        payClass.getInstance().pay(id);
	}
    public static void PaySuccess()
    {
        // Queued so the Lua call runs on the GL thread; Lua receives the stored item id, e.g.
        // after pay(ctx, "12", f) it gets "12". The callback is released right after.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunID, "" + Itemid);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunID);
            }
        });
    }

    public static void PayFaild()
    {
        // Failure and cancel both end here and are reported as "0" to the callback stored by pay.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunID, "0");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunID);
            }
        });
    }
    /**
     * Same failure report as PayFaild, but sent to the given handler instead of the stored
     * LuaFunID, leaving the static fields untouched.
     */
    public static void payFailed2(final int _handler)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // _handler is final so the Runnable can capture it.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_handler, "0");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(_handler);
            }
        });
    }


    public static void getItems(final String items)
    {
    	// Logs the string, then passes it unchanged to the Lua global getItems.
    	Log.e("getItems", items);
    	
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("getItems", items);
            	
            }
        });
    	
    }



    public static void setShowCostTips(final int _showCostTips)
    {
        // Pattern shared by the setters below: capture the int in a final parameter, queue a
        // Runnable on the GL thread and call the Lua global of the same name with "" + value, e.g.
        // 1 becomes "1". The method returns before Lua runs.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowCostTips", "" + _showCostTips);
            }
        });
    }

    public static void setShowBuyImg(final int _showBuyImg)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowBuyImg", "" + _showBuyImg);
            }
        });
    }

    public static void setDrop(final int drop)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setDrop", "" + drop);
            }
        });
    }

    public static void setGiftPush(final int flag)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setGiftPush", "" + flag);
            }
        });
    }

    public static void setSendMsg(final int flag)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The Lua global called here is setMsgSend, not setSendMsg.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setMsgSend", "" + flag);
            }
        });
    }

    public static void setPushFlag1(final int flag)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPushFlag1", "" + flag);
            }
        });
    }


    public static void setPushFlag2(final int flag)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPushFlag2", "" + flag);
            }
        });
    }


    public static void setPushFlag3(final int flag)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPushFlag3", "" + flag);
            }
        });
    }


    public static void setShowActivity(final int isShow)
    {
    	// Logged on the caller's thread before the call is queued.
    	Log.e("setShowActivity", "" + isShow);
    	
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowActivity", "" + isShow);
            }
        });
    }


    public static void setMap1GiftType(final int type)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setMap1GiftType", "" + type);
            }
        });
    }


    public static void setGoldNotEnoughType(final int type)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setGoldNotEnoughType", "" + type);
            }
        });
    }



    public static void setUseExit(final int isUse)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setUseExit", "" + isUse);
            }
        });
    }


    public static void setXiaoMiPop10(final int isPop10)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setXiaoMiPop10", "" + isPop10);
            }
        });
    }


    public static void setEasyMode(final int isEasyMode)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setEasyMode", "" + isEasyMode);
            }
        });
    }


    public static void setOpenCrystalActivity(final int isOpen)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setOpenCrystalActivity", "" + isOpen);
            }
        });
    }


    public static void setOpenGGJActivity(final int isOpen)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setOpenGGJActivity", "" + isOpen);
            }
        });
    }


    /**
     * Sends only the on/off int; the string data goes through setChoujiangActivityData below.
     */
    public static void setChoujiangActivityState(final int isOpen)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setChoujiangActivityState", "" + isOpen);
            }
        });
    }


    public static void setChoujiangActivityData(final String data)
    {
        // The string reaches Lua as is, with no conversion.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setChoujiangActivityData", data);
            }
        });
    }

	
	
    public static void setUseNewUI(final int useNewUI)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Reports useNewUI through the Lua global setKdState.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setKdState", "" + useNewUI);
            }
        });
    }


    public static void setUseCocosGiftWin(final int isUse)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setUseCocosGiftWin", "" + isUse);
            }
        });
    }



    public static void javaGameTool(final int toolIndex, final int reserve)
    {
    	// Both ints are joined with a comma before queuing, e.g. toolIndex 3 and reserve 0 give
    	// "3,0"; it is built outside the Runnable so the log and Lua see the same string.
    	final String data = toolIndex + "," + reserve;
    	Log.e("javaGameTool 1:", data);    	
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("javaGameTool", data);
            }
        });
    }

    public static void setLevelOnePushGift(final int isOpen)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setLevelOnePushGift", "" + isOpen);
            }
        });
    }

    public static void setFestivalActivity(final int isOpen)
    {
        // Like the other setters, Lua sees the flag only when the GL thread next runs its event
        // queue.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setFestivalActivity", "" + isOpen);
            }
        });
    }
}
