/*
 * Runs the SDK in Robolectric against a local ad server that AdTestSupport starts with one config
 * for app key "test-app". That config holds one block "i" with AdMob as its only weighted
 * platform. Each test resets the SDK's static state first. Afterwards it waits until the network
 * executor, the main looper and the report executor are idle before stopping the server. The tests
 * cover the Oppo native preload, cache, show and click flow, the platform checker's report, a
 * config sync retried on a connectivity broadcast, and the developer dialog in dev mode.
 */
package com.valretix;

import static com.valretix.AdTestSupport.await;
import static com.valretix.AdTestSupport.block;
import static com.valretix.AdTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import adserver.AdServer;
import com.oppo.mobad.api.ad.NativeAd;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.utils.PlatformChecker;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.nativead.OppoNative;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        AdTestSupport.reset();
        // Show limit "0" and no priority platforms, so AdMob is the block's only platform, entered
        // with rate 1 and thirdBlockId "AdMob-i".
        JSONObject config = block(AdTestSupport.config(), "i", "0", new String[0], "AdMob");
        // The data file is shaped {appKey: {adType: config}}; starting the server also repoints
        // ValretixAdsConfig.SERVER_URL at its port.
        server = AdTestSupport.server(new JSONObject().put("test-app", new JSONObject().put("2", config)));
        // Granted before any test calls init, so the SDK sees both permissions from its first
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        AdTestSupport.finish(server);
    }

    @Test
    public void oppoNativePreloadsCachesTheBeanThenShowAndClickAreReported() throws Exception {
        ValretixAds.init(activity, "test-app");
        // Static fields on the vendor NativeAd class supply the preloaded ad's content; the icon
        // URL points into the test server's files so the preload has a real file to download.
        NativeAd.title = "Bear";
        NativeAd.desc = "A game";
        NativeAd.iconUrl = ValretixAdsConfig.SERVER_URL + "/files/icon.png";
        List<String> events = new ArrayList<>();
        OppoNative platform = new OppoNative();
        // Arguments are the platform app key, the platform block, an empty string and our block
        // "n"; the listener records each callback as text so their order can be checked.
        platform.preload(activity, "oppo-key", "oppo-native", "", "n", new InterstitialAdEventListener() {
            @Override
            public void onAdClick(String ourBlockId) {
                events.add("click " + ourBlockId);
            }

            @Override
            public void onAdShow(String ourBlockId, String name) {
                events.add("show " + ourBlockId + " " + name);
            }

            @Override
            public void onAdFailed(String ourBlockId, ValretixAdsError error, String message) {
                events.add("failed " + message);
            }

            @Override
            public void onAdClose(String ourBlockId) {
            }

            @Override
            public void onCacheReady(String ourBlockId) {
                events.add("ready " + ourBlockId);
            }
        });
        // onCacheReady fires only after the bean is in NativeCacheManager, so the reads below find
        // it.
        await("ready", () -> events.contains("ready n"));
        NativeAdBean cached = NativeCacheManager.getInstance().getNativeBean("n");
        assertEquals("Bear", cached.title);
        // After caching, iconUrl holds a local file path rather than the server URL, and the file
        // is non-empty.
        assertTrue(new File(cached.iconUrl).length() > 0);

        // A fresh bean copies the cached fields; show and click need only our block id and the
        // texts.
        NativeAdBeanPro bean = new NativeAdBeanPro();
        bean.ourBlockId = "n";
        bean.title = cached.title;
        bean.desc = cached.desc;
        View view = new View(activity);
        platform.show(activity, bean, view);
        platform.click(view, bean);
        // Checked right after the calls without pumping the looper, so show and click report to
        // the listener synchronously, with no failure in between.
        assertEquals("[ready n, show n Oppo, click n]", events.toString());
        // Server reports arrive asynchronously, so the test awaits "06" first and then only checks
        // that "05" is also there; ad type 3 is the native type here.
        await("reports", () -> reports(server, 3).contains("06 n Oppo"));
        assertTrue(reports(server, 3).contains("05 n Oppo"));
    }

    @Test
    public void platformCheckerListsTheSdksThatTheAppIntegrated() {
        // The app declares AdMob's activity and Meizu's components, but ships no Meizu plugin asset.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(new ComponentName(activity, "com.google.android.gms.ads.AdActivity"));
        pm.addActivityIfNotPresent(new ComponentName(activity, "com.meizu.adplatform.api.activity.WebSurfingActivity"));
        pm.addReceiverIfNotPresent(new ComponentName(activity, "com.meizu.advertise.api.AppDownloadAndInstallReceiver"));
        pm.addServiceIfNotPresent(new ComponentName(activity, "com.meizu.dynamic.DexService"));
        ValretixAds.init(activity, "test-app");
        String report = PlatformChecker.checkPlatform(activity);
        // The report lists each ad type after a full-width colon. AdMob appears under Interstitial
        // and Video only, because only its activity was registered.
        assertTrue(report, report.contains("Interstitial：AdMob_11.0.4, \nVideo：AdMob_11.0.4, \nSplash：\nNative：\n"));
        // The AdColony SDK is there, but not its activities.
        assertFalse(report, report.contains("Adcolony"));
        assertTrue(report, report.contains("Appkey：test-app\n"));
    }

    @Test
    public void aNetworkChangeSyncsTheConfigThatCouldNotBeFetched() throws Exception {
        String serverUrl = ValretixAdsConfig.SERVER_URL;
        // Binding an ephemeral port and closing it at once leaves a URL that nothing listens on,
        // so the first sync gets a refused connection.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ValretixAdsConfig.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // The app starts without a way to the server: the first sync fails.
        ValretixAds.init(activity, "test-app");
        ValretixInterstitialAd ad = new ValretixInterstitialAd(activity);
        long end = System.currentTimeMillis() + 1000;
        // The condition is only the clock, so this pumps the looper for one real second to let the
        // failed sync run its course.
        await("the failed sync", () -> System.currentTimeMillis() > end);
        assertFalse(ad.isReady("i"));

        ValretixAdsConfig.SERVER_URL = serverUrl;
        // The URL is restored first, so the sync that the CONNECTIVITY_ACTION broadcast triggers
        // reaches the server.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("preloaded", () -> ad.isReady("i"));
        // "02" is the report that InterstitialAdTest counts as a config sync.
        await("the sync's report", () -> reports(server, 2).contains("02"));
    }

    @Test
    public void theDeveloperToolShowsTheInterfaceCallsAndThePlatformsInDevMode() {
        // Set before init; reset() turns it off again for the next test.
        ValretixAdsConfig.DEV_MODE = true;
        ValretixAds.init(activity, "test-app");
        new ValretixInterstitialAd(activity);
        // The dialog is shown asynchronously, so the looper must run before it exists.
        await("the tool", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String text = shadowOf(dialog).getMessage().toString();
        assertTrue(text, text.contains("SDKVersion：3.8.0") && text.contains("ValretixInterstitialAd 初始化"));
    }
}
