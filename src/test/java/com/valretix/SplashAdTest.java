/*
 * Drives ValretixSplashAd end to end against the local server. Each platform has its own app key,
 * whose config has ad type 4 with one block "s". A shared Calls listener records every host
 * callback as text, and open() performs the steps a splash activity would. Tests check which
 * platform is chosen and shown, and the failure for an unconfigured block. They cover the Oppo_YS
 * HTML template with its click, skip and reports, and a template download that fails. They also
 * check OppoSplash's activity tracking, and the use of cached config when the server is silent or
 * the cache has outlived its life cycle.
 */
package com.valretix;

import static com.valretix.AdTestSupport.await;
import static com.valretix.AdTestSupport.block;
import static com.valretix.AdTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServer;
import com.oppo.mobad.api.ad.NativeAd;
import com.valretix.common.utils.PrefUtil;
import com.valretix.platform.splash.OppoSplash;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout parent;
    /**
     * Not printing; the list is cleared before each open() whose calls a test checks.
     */
    private final AdTestSupport.Calls calls = new AdTestSupport.Calls(false);

    @Before
    public void start() throws Exception {
        AdTestSupport.reset();
        JSONObject apps = new JSONObject();
        for (String name : new String[]{"Xiaomi", "Oppo", "Oppo_YS"}) {
            // App keys "splash-Xiaomi", "splash-Oppo" and "splash-Oppo_YS", each a fresh config
            // with only that platform.
            apps.put("splash-" + name, new JSONObject().put("4", block(AdTestSupport.config(), "s", "0", new String[0], name)));
        }
        JSONObject noTemplate = block(AdTestSupport.config(), "s", "0", new String[0], "Oppo_YS");
        // Points the template at a file the server does not have, so its download fails with HTTP
        // 404.
        noTemplate.getJSONObject("globalConfig").put("templateUrl", "{server}/files/none.html.gz");
        apps.put("splash-no-template", new JSONObject().put("4", noTemplate));
        server = AdTestSupport.server(apps);
        // Supplies the Oppo native ad's title, description and icon, which the Oppo_YS template
        // then displays.
        NativeAd.title = "Bear";
        NativeAd.desc = "A game";
        NativeAd.iconUrl = ValretixAdsConfig.SERVER_URL + "/files/icon.png";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        AdTestSupport.finish(server);
    }

    /** What an app's splash activity does: init, build the splash in its container, resume. */
    private ValretixSplashAd open(String appKey) {
        ValretixAds.init(activity, appKey);
        parent = new FrameLayout(activity);
        // The container is attached as content before the splash is built in it.
        activity.setContentView(parent);
        ValretixSplashAd splash = new ValretixSplashAd(activity, parent, "s", calls);
        splash.onResume();
        return splash;
    }

    @Test
    public void eachSplashPlatformIsChosenFromTheConfigAndShown() {
        for (String name : new String[]{"Xiaomi", "Oppo"}) {
            calls.calls.clear();
            ValretixSplashAd splash = open("splash-" + name);
            await(name + " dismissed", () -> calls.calls.contains("onAdsDismissed(s, COMPLETED)"));
            assertEquals(name, splash.getPlatformName());
            assertTrue(name, calls.calls.contains("onAdsPresent(s)"));
        }
    }

    @Test
    public void aSplashForABlockThatIsNotConfiguredFails() {
        ValretixAds.init(activity, "splash-Xiaomi");
        // "other" is not a block in the splash-Xiaomi config, so the first call is a failure.
        new ValretixSplashAd(activity, new FrameLayout(activity), "other", calls).onResume();
        await("the failure", () -> !calls.calls.isEmpty());
        assertEquals("onAdsFailure(other, INTERNAL_ERROR, adx config appblockinfo is empty)", calls.calls.get(0));
    }

    @Test
    public void oppoNativeSplashShowsTheTemplateAndReportsClickSkipAndDismissal() {
        ValretixSplashAd splash = open("splash-Oppo_YS");
        await("the template shown", () -> calls.calls.contains("onAdsPresent(s)"));
        assertEquals("Oppo_YS", splash.getPlatformName());
        // The gzipped template is stored unpacked as splash.html under AD_HTML_ROOT_PATH, and the
        // WebView loads that file.
        assertTrue(new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + "splash.html").isFile());
        // Inside the splash container the template WebView is child 0, the ad view child 1 and the
        // skip view child 2; the ad view's child 1 holds the title.
        ViewGroup view = (ViewGroup) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
        WebView template = (WebView) view.getChildAt(0);
        assertTrue(shadowOf(template).getLastLoadedUrl().endsWith("/splash.html"));
        ViewGroup ad = (ViewGroup) view.getChildAt(1);
        assertEquals("Bear", ((TextView) ad.getChildAt(1)).getText().toString());

        // An ACTION_UP on the template counts as a click and is reported synchronously.
        template.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(calls.calls.contains("onAdsClick(s)"));
        // Advances the looper clock 2 s so the "16" report's userTime is at least 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View skip = view.getChildAt(2);
        // One skip click gives both SKIPPED and COMPLETED, and empties the container.
        skip.performClick();
        assertTrue(calls.calls.contains("onAdsDismissed(s, SKIPPED)"));
        assertTrue(calls.calls.contains("onAdsDismissed(s, COMPLETED)"));
        assertEquals(0, ((ViewGroup) parent.getChildAt(0)).getChildCount());
        await("the reports", () -> reports(server, 4).contains("07 s Oppo_YS"));
        assertTrue(reports(server, 4).contains("06 s Oppo_YS"));
        assertTrue(reports(server, 4).contains("04 s Oppo_YS"));
        assertTrue(server.reports().stream().anyMatch(r -> "16".equals(r.optString("eventType"))
                && r.optInt("userTime") >= 2000));
    }

    @Test
    public void oppoNativeSplashFailsAtOnceWhenItsTemplateCannotBeDownloaded() {
        open("splash-no-template");
        await("the failure", () -> !calls.calls.isEmpty());
        assertTrue(calls.calls.toString(), calls.calls.get(0).startsWith("onAdsFailure(s, INTERNAL_ERROR, HTTP 404"));
    }

    @Test
    public void oppoSplashShowsOnTheActivityOfItsLatestPreload() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        OppoSplash oppo = new OppoSplash();
        oppo.preload(first.get(), "Oppo-key", "", "Oppo-s", "s", null);
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        oppo.preload(next, "Oppo-key", "", "Oppo-s", "s", null);
        // After the first activity is destroyed, the second preload must repoint mActivity at the
        // new one.
        assertSame(next, AdTestSupport.get(oppo, "mActivity"));
    }

    @Test
    public void theCachedSplashDataIsUsedWhenTheServerIsSilentFor3sButNotWhenStale() throws Exception {
        open("splash-Xiaomi");
        await("first splash", () -> calls.calls.contains("onAdsDismissed(s, COMPLETED)"));
        // A bound socket that never accepts, with backlog 50, lets connections queue so requests
        // hang instead of failing.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            ValretixAdsConfig.SERVER_URL = "http://127.0.0.1:" + silent.getLocalPort();
            calls.calls.clear();
            open("splash-Xiaomi");
            // Advances 3 s of looper time so the SDK stops waiting for the server and uses the
            // cached config.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await("splash from the cache", () -> calls.calls.contains("onAdsDismissed(s, COMPLETED)"));

            calls.calls.clear();
            // config() sets lifeCycle to 1800000 ms, 30 minutes; a timestamp 31 minutes old puts
            // the cache past it, so only a failure follows.
            PrefUtil.putLong("lastUpdateTimestamp", System.currentTimeMillis() - 31 * 60 * 1000);
            open("splash-Xiaomi");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("[onAdsFailure(s, INTERNAL_ERROR, It need sync config because the config over lifecycle.)]",
                    calls.calls.toString());
        }
    }
}
