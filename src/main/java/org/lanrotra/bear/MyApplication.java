/*
 * Application subclass that installs multidex, then in onCreate initializes the game SDKs and
 * publishes itself through a static instance; addActivity appends activities to a private list.
 */
package org.lanrotra.bear;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.gugame.gusdk.GuGameApplication;
import com.gugame.gusdk.PhoneUtils;
import com.gugame.othersdk.otherClass;
import com.unicom.shield.UnicomApplicationWrapper;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends UnicomApplicationWrapper {
    public static MyApplication instance ;
    public MyApplication() {
    }
    private List<Activity> list = new LinkedList<Activity>();
    //注入
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        // The superclass onCreate runs only when getProvidersType reports 2.
        if (PhoneUtils.getProvidersType(this) == 2) {
            super.onCreate();
        }
        instance = this;
        GuGameApplication.initApp(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        otherClass.getInstance().init(this);
    }
    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        list.add(activity);
    }
}
