/*
 * Tests the video ad path end to end against a local AdServer. Setup builds a config with one
 * video block per adapter name plus one block whose platform name no adapter uses, serves it,
 * reports Wi-Fi and waits until the config has been applied. Each test then drives the vendor
 * listeners, which it reaches by reflection through AdTestSupport.get on the adapters held by
 * VideoFactory. It checks the callback strings that the Calls recorder collected, in order, such
 * as "onAdsDismissed(v-AdMob, SKIPPED)".
 */
package com.valretix;

import static com.valretix.AdTestSupport.await;
import static com.valretix.AdTestSupport.block;
import static com.valretix.AdTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import adserver.AdServer;
import com.afk.client.ads.AdEventListener;
import com.centrixlink.SDK.Centrixlink;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.valretix.factory.VideoFactory;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.LenovoAdVideo;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    /**
     * Each name is a key that VideoFactory.getPlatform takes; the IronSource adapter is keyed
     * "Supersonic".
     */
    static final String[] NAMES = {"AdMob", "Adcolony", "Aliyun", "Applovin", "CentrixLink", "Chartboost", "Domob",
            "Supersonic", "Kingsoft", "LenovoAd", "Tapjoy", "Yezi", "Youlan", "Yumi"};
    private AdServer server;
    private Activity activity;
    private AdTestSupport.Calls calls = new AdTestSupport.Calls(false);
    private ValretixVideoAd ad;

    @Before
    public void start() throws Exception {
        AdTestSupport.reset();
        JSONObject config = AdTestSupport.config();
        for (String name : NAMES) {
            // Each adapter gets its own block id, "v-" plus its name, so a result can be traced to
            // one platform.
            block(config, "v-" + name, "0", new String[0], name);
        }
        // The platform name matches no adapter, so this block never has an ad ready.
        block(config, "v-none", "0", new String[0], "NoSuchPlatform");
        // The config is served under app "test-app", key "1", which is the app id that init passes
        // below.
        server = AdTestSupport.server(new JSONObject().put("test-app", new JSONObject().put("1", config)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Aliyun shows a cached ad only on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected Wi-Fi, so the Aliyun adapter's Wi-Fi check passes
        // in every test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ValretixAds.init(activity, "test-app");
        ad = new ValretixVideoAd(activity, calls);
        // Setup waits for v-none to show up as configured, so no test starts before the blocks are
        // known.
        await("the config", () -> AdTestSupport.configured(1, "v-none"));
    }

    @After
    public void stop() throws Exception {
        AdTestSupport.finish(server);
    }

    /**
     * The list must not be empty, or get(-1) throws.
     */
    private String last() {
        return calls.calls.get(calls.calls.size() - 1);
    }

    @Test
    public void everyAdapterPlaysTheVideoAndTheRewardCompletesIt() {
        for (String name : NAMES) {
            String block = "v-" + name;
            // Blocks are shown one after another, and each show waits for its own adapter to be
            // ready.
            await(name + " ready", () -> ad.isReady(block));
            ad.show(activity, block);
            await(name + " played", () -> calls.calls.contains("onAdsDismissed(" + block + ", COMPLETED)"));
            assertTrue(name, calls.calls.contains("onAdsPresent(" + block + ")"));
        }
        // This check runs after every adapter has finished, so one stray SKIPPED from any platform
        // fails the whole test.
        assertTrue(calls.calls.toString(), calls.calls.stream().noneMatch(c -> c.endsWith("SKIPPED)")));
    }

    @Test
    public void aVideoClosedWithoutTheRewardIsSkipped() throws Exception {
        await("AdMob ready", () -> ad.isReady("v-AdMob"));
        ad.show(activity, "v-AdMob");
        // The adapter instance is the factory's own, so its listener field is the one the SDK
        // calls.
        BaseVideoPlatform admob = VideoFactory.getInstance().getPlatform("AdMob");
        // The vendor SDK closes the video before its reward.
        RewardedVideoAdListener sdk = (RewardedVideoAdListener) AdTestSupport.get(admob, "mRewardedVideoAdListener");
        // A close with no earlier reward callback has to come out as SKIPPED.
        sdk.onRewardedVideoAdClosed();
        assertTrue(calls.calls.contains("onAdsDismissed(v-AdMob, SKIPPED)"));

        // Yumi: closed before the incentive.
        await("Yumi ready", () -> ad.isReady("v-Yumi"));
        ad.show(activity, "v-Yumi");
        IYumiMediaListener yumi = (IYumiMediaListener) AdTestSupport.get(platform("Yumi"), "mYumiMediaListenerImpl");
        // Exposure alone is not the incentive: a close after it is still SKIPPED.
        yumi.onMediaExposure();
        yumi.onMediaClosed();
        assertEquals("onAdsDismissed(v-Yumi, SKIPPED)", last());

        // Tapjoy: the content is shown and dismissed before the video completes.
        await("Tapjoy ready", () -> ad.isReady("v-Tapjoy"));
        ad.show(activity, "v-Tapjoy");
        // Tapjoy's listener sits on the placement object, not on the adapter, so it takes two
        // reflective reads.
        TJPlacement placement = (TJPlacement) AdTestSupport.get(platform("Tapjoy"), "directPlayPlacement");
        TJPlacementListener tapjoy = (TJPlacementListener) AdTestSupport.get(placement, "listener");
        tapjoy.onContentShow(placement);
        tapjoy.onContentDismiss(placement);
        assertEquals("onAdsDismissed(v-Tapjoy, SKIPPED)", last());
    }

    @Test
    public void aVideoWatchedToTheEndIsRewardedWhateverTheCloseCallback() throws Exception {
        // Yezi: watched to the end, then the video (not the landing page) is closed.
        await("Yezi ready", () -> ad.isReady("v-Yezi"));
        ad.show(activity, "v-Yezi");
        AdEventListener yezi = (AdEventListener) AdTestSupport.get(platform("Yezi"), "mListener");
        yezi.onVideoStart();
        // The false argument still counts as completion, and the close that follows, with 30,
        // keeps the reward.
        yezi.onVideoCompletion(false);
        yezi.onVideoClose(30);
        assertEquals("onAdsDismissed(v-Yezi, COMPLETED)", last());

        // IronSource: the reward comes after the close; it is not carried into the next play.
        await("IronSource ready", () -> ad.isReady("v-Supersonic"));
        ad.show(activity, "v-Supersonic");
        RewardedVideoListener ironSource = (RewardedVideoListener) AdTestSupport.get(platform("Supersonic"),
                "mIronSourceVideoListener");
        ironSource.onRewardedVideoAdOpened();
        ironSource.onRewardedVideoAdClosed();
        // The reward arrives after the close, yet the dismissal comes out COMPLETED.
        ironSource.onRewardedVideoAdRewarded(new Placement());
        assertEquals("onAdsDismissed(v-Supersonic, COMPLETED)", last());
        // A second play with no reward callback is SKIPPED, so the earlier reward is cleared per
        // play.
        ironSource.onRewardedVideoAdOpened();
        ironSource.onRewardedVideoAdClosed();
        assertEquals("onAdsDismissed(v-Supersonic, SKIPPED)", last());
    }

    @Test
    public void anAdMobLoadFailureIsAFailureAndLeavingTheAppAClick() throws Exception {
        await("AdMob ready", () -> ad.isReady("v-AdMob"));
        RewardedVideoAdListener sdk = (RewardedVideoAdListener) AdTestSupport.get(platform("AdMob"), "mRewardedVideoAdListener");
        // Only calls made after this point are compared, because becoming ready may record calls
        // of its own.
        int before = calls.calls.size();
        // Load error 3 is reported as onAdsFailure with an empty block id, INTERNAL_ERROR and
        // "video error", and leaving the app is reported as a click.
        sdk.onRewardedVideoAdFailedToLoad(3);
        sdk.onRewardedVideoAdLeftApplication();
        assertEquals(Arrays.asList("onAdsFailure(, INTERNAL_ERROR, video error)", "onAdsClick()"),
                calls.calls.subList(before, calls.calls.size()));
    }

    @Test
    public void aDestroyedLenovoAdvertIsReplacedByTheNextPreload() throws Exception {
        await("LenovoAd ready", () -> ad.isReady("v-LenovoAd"));
        LenovoAdVideo lenovo = (LenovoAdVideo) platform("LenovoAd");
        // The advert object is saved so that the next preload can be shown to create a new one
        // instead of reusing the destroyed one.
        Object destroyed = AdTestSupport.get(lenovo, "mVideoAdvert");
        lenovo.onDestroy();
        await("LenovoAd ready again", () -> ad.isReady("v-LenovoAd"));
        assertNotSame(destroyed, AdTestSupport.get(lenovo, "mVideoAdvert"));
    }

    private static BaseVideoPlatform platform(String name) {
        return VideoFactory.getInstance().getPlatform(name);
    }

    @Test
    public void showWithNothingReadyCallsNothing() {
        ad.show(activity, "v-none");
        // The show is still reported to the server as a 1702 entry for v-none, even though the app
        // receives no callback for it.
        await("1702", () -> reports(server, 1).contains("1702 v-none"));
        assertTrue(calls.calls.stream().noneMatch(c -> c.contains("v-none")));
    }

    @Test
    public void showBeforeAnyConfigHasArrivedReturnsWithNoCallback() throws Exception {
        // After the reset, init with an app id that has no config leaves no config at all.
        AdTestSupport.reset();
        ValretixAds.init(activity, "no-such-app");
        AdTestSupport.Calls none = new AdTestSupport.Calls(false);
        new ValretixVideoAd(activity, none).show(activity, "v-AdMob");
        // The check runs right after show without waiting, so any callback made during show would
        // be seen.
        assertTrue(none.calls.toString(), none.calls.isEmpty());
    }

    @Test
    public void theStaticLifecycleCallsReachTheCreatedPlatforms() throws Exception {
        await("CentrixLink ready", () -> ad.isReady("v-CentrixLink"));
        Object adapterListener = AdTestSupport.get(VideoFactory.getInstance().getPlatform("CentrixLink"), "mCentrixLinkListener");
        // The SDK's own listener list is read so the test can see the adapter's listener come off
        // it.
        List<?> sdkListeners = (List<?>) AdTestSupport.get(Centrixlink.sharedInstance(), "listeners");
        assertTrue(sdkListeners.contains(adapterListener));
        // These lifecycle calls are static, so they reach the platforms VideoFactory already
        // created and not a single ad instance.
        ValretixVideoAd.onResume();
        ValretixVideoAd.onPause();
        ValretixVideoAd.onDestroy();
        // CentrixLinkVideo.onDestroy takes its listener off the SDK.
        assertFalse(sdkListeners.contains(adapterListener));
    }
}
