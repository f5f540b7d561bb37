/*
 * Runs the ad SDK end to end in one Robolectric test: a local ad server starts from a JSON config,
 * the SDK is pointed at it, and an activity is built that creates one splash, one interstitial and
 * one video object. The test then waits for each step in turn. First the splash presents and its
 * countdown runs out. Next the interstitial becomes ready, is shown, and the server receives its
 * report. Then the video is shown and dismissed, and finally the server holds more than twenty
 * reports.
 */
package com.valretix;

import static com.valretix.AdTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import adserver.AdServer;
import com.oppo.mobad.api.ad.NativeAd;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: an app's activity that starts the ad SDK and uses its three ad kinds, run
 * under Robolectric against the ad server replacement (stubs/adserver, app key "valretix-demo"),
 * printing what the SDK tells the app. Run: mvn -q test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    /** The app's activity. */
    public static class ExampleActivity extends Activity {
        /**
         * One listener serves all three ad kinds; the test reads its recorded calls by casting it
         * back to AdTestSupport.Calls.
         */
        final IValretixAdsListener listener = new AdTestSupport.Calls(true);
        ValretixSplashAd splash;
        ValretixInterstitialAd interstitial;
        ValretixVideoAd video;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            setContentView(root);
            // init runs before any ad object is created, so the objects built next find the
            // context and app key it keeps.
            ValretixAds.init(this, "valretix-demo");
            splash = new ValretixSplashAd(this, root, "splash-demo", listener);
            interstitial = new ValretixInterstitialAd(this);
            video = new ValretixVideoAd(this, listener);
        }

        @Override
        protected void onResume() {
            super.onResume();
            splash.onResume();
            // The video's lifecycle calls are static, while the splash's go to its instance.
            ValretixVideoAd.onResume();
        }

        @Override
        protected void onPause() {
            splash.onPause();
            ValretixVideoAd.onPause();
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            splash.onDestroy();
            ValretixVideoAd.onDestroy();
            super.onDestroy();
        }
    }

    @Test
    public void run() throws Exception {
        AdTestSupport.reset();
        AdServer server = new AdServer(new File("stubs/adserver/mediation.json"));
        // Port 0 lets the server pick a free port, whose number start returns; the URL is set
        // before the activity is built because onCreate starts the SDK.
        ValretixAdsConfig.SERVER_URL = "http://127.0.0.1:" + server.start(0);
        // What the Oppo stand-in's native ad (the splash) shows.
        NativeAd.title = "Bear";
        NativeAd.desc = "A game";
        NativeAd.iconUrl = ValretixAdsConfig.SERVER_URL + "/files/icon.png";
        // Granted before the activity exists, so the SDK finds these permissions held when it
        // starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("ad server at " + ValretixAdsConfig.SERVER_URL);

        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        AdTestSupport.Calls calls = (AdTestSupport.Calls) app.listener;
        await("the splash", () -> calls.calls.contains("onAdsPresent(splash-demo)"));
        System.out.println("splash: " + app.splash.getPlatformName() + " shows its template for 5 s");
        // Advances the main looper 6 s, past the 5 s countdown, so the splash is dismissed before
        // the interstitial steps begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        await("the interstitial", () -> app.interstitial.isReady("interstitial-demo"));
        System.out.println("interstitial: isReady(interstitial-demo) = true; show");
        app.interstitial.show(app, "interstitial-demo");
        // Each report is a string with a two-character code and a space in front; the one starting
        // "05 interstitial-demo" is taken as the impression, and substring(3) drops that prefix
        // when printing.
        await("the impression", () -> AdTestSupport.reports(server, 2).stream().anyMatch(r -> r.startsWith("05 interstitial-demo")));
        System.out.println("interstitial: shown, " + AdTestSupport.reports(server, 2).stream()
                .filter(r -> r.startsWith("05 interstitial-demo")).findFirst().get().substring(3));
        await("the video", () -> app.video.isReady("video-demo"));
        System.out.println("video: isReady(video-demo) = true; show");
        app.video.show(app, "video-demo");
        await("the video's end", () -> calls.calls.toString().contains("onAdsDismissed(video-demo"));
        // Waits for more than 20 reports before finish, so the printed count includes those sent
        // after the video ends.
        await("the reports", () -> server.reports().size() > 20);
        System.out.println("ad server received " + server.reports().size() + " event reports");
        AdTestSupport.finish(server);
    }
}
