package com.valretix;

import static com.valretix.AdJobs.await;
import static com.valretix.AdJobs.block;
import static com.valretix.AdJobs.reports;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import adserver.AdServer;
import com.centrixlink.SDK.Centrixlink;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valretix.factory.VideoFactory;
import com.valretix.platform.video.BaseVideoPlatform;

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
    static final String[] NAMES = {"AdMob", "Adcolony", "Aliyun", "Applovin", "CentrixLink", "Chartboost", "Domob",
            "Supersonic", "Kingsoft", "LenovoAd", "Tapjoy", "Yezi", "Youlan", "Yumi"};
    private AdServer server;
    private Activity activity;
    private AdJobs.Calls calls = new AdJobs.Calls(false);
    private ValretixVideoAd ad;

    @Before
    public void start() throws Exception {
        AdJobs.reset();
        JSONObject config = AdJobs.config();
        for (String name : NAMES) {
            block(config, "v-" + name, "0", new String[0], name);
        }
        block(config, "v-none", "0", new String[0], "NoSuchPlatform");
        server = AdJobs.server(new JSONObject().put("jobs", new JSONObject().put("1", config)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Aliyun shows a cached ad only on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ValretixAds.init(activity, "jobs");
        ad = new ValretixVideoAd(activity, calls);
        await("the config", () -> AdJobs.configured(1, "v-none"));
    }

    @After
    public void stop() throws Exception {
        AdJobs.finish(server);
    }

    private long completed() {
        return calls.calls.stream().filter(c -> c.endsWith("COMPLETED)")).count();
    }

    @Test
    public void everyAdapterPlaysTheVideoAndTheRewardCompletesIt() {
        for (String name : NAMES) {
            String block = "v-" + name;
            await(name + " ready", () -> ad.isReady(block));
            long completed = completed();
            ad.show(activity, block);
            // AdColony names its own block id in the dismissal, so only the count is compared.
            await(name + " played", () -> completed() > completed);
        }
    }

    @Test
    public void aVideoClosedWithoutTheRewardIsSkipped() throws Exception {
        await("AdMob ready", () -> ad.isReady("v-AdMob"));
        ad.show(activity, "v-AdMob");
        BaseVideoPlatform admob = VideoFactory.getInstance().getPlatform("AdMob");
        // The vendor SDK closes the video before its reward.
        RewardedVideoAdListener sdk = (RewardedVideoAdListener) AdJobs.get(admob, "mRewardedVideoAdListener");
        sdk.onRewardedVideoAdClosed();
        assertTrue(calls.calls.contains("onAdsDismissed(v-AdMob, SKIPPED)"));
    }

    @Test
    public void showWithNothingReadyCallsNothing() {
        ad.show(activity, "v-none");
        await("1702", () -> reports(server, 1).contains("1702 v-none"));
        assertTrue(calls.calls.stream().noneMatch(c -> c.contains("v-none")));
    }

    @Test
    public void showBeforeAnyConfigHasArrivedReturnsWithNoCallback() throws Exception {
        AdJobs.reset();
        ValretixAds.init(activity, "no-such-app");
        AdJobs.Calls none = new AdJobs.Calls(false);
        new ValretixVideoAd(activity, none).show(activity, "v-AdMob");
        assertTrue(none.calls.toString(), none.calls.isEmpty());
    }

    @Test
    public void theStaticLifecycleCallsReachTheCreatedPlatforms() throws Exception {
        await("CentrixLink ready", () -> ad.isReady("v-CentrixLink"));
        Object adapterListener = AdJobs.get(VideoFactory.getInstance().getPlatform("CentrixLink"), "mCentrixLinkListener");
        List<?> sdkListeners = (List<?>) AdJobs.get(Centrixlink.sharedInstance(), "listeners");
        assertTrue(sdkListeners.contains(adapterListener));
        ValretixVideoAd.onResume();
        ValretixVideoAd.onPause();
        ValretixVideoAd.onDestroy();
        // CentrixLinkVideo.onDestroy takes its listener off the SDK.
        assertFalse(sdkListeners.contains(adapterListener));
    }
}
