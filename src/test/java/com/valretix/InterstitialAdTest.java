/*
 * Builds a single interstitial config (ad type 2) and serves it to the SDK. It has one block
 * "i-<name>" per adapter in NAMES, a block "priorit" with Oppo as priority platform and AdMob as
 * weighted one, and a block "limited" with show limit "1". start() initializes the SDK, creates
 * one ValretixInterstitialAd and waits until the config is applied. Tests then drive preloads and
 * shows, and read status codes, impression counts and server reports. Some tests build platforms
 * directly through InterstitialFactory for a block "x" outside the config. They check preload
 * reuse and rebuild, and a failed Xiaomi load.
 */
package com.valretix;

import static android.os.Looper.getMainLooper;
import static com.valretix.AdTestSupport.await;
import static com.valretix.AdTestSupport.block;
import static com.valretix.AdTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import adserver.AdServer;
import com.valretix.bean.NormalPlatformBean;
import com.valretix.bean.PrioritPlatformBean;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.factory.InterstitialFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.interstitial.BasePlatform;

import com.xiaomi.ad.AdListener;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Each name serves as a block suffix and as the third-party name that block() registers with
     * key name + "-key".
     */
    static final String[] NAMES = {"AdMob", "Aliyun", "Applovin", "Facebook", "Supersonic", "Jinli", "LenovoAd",
            "Meizu", "Xiaomi", "Oppo", "Vivo"};
    private AdServer server;
    private Activity activity;
    private ValretixInterstitialAd ad;

    @Before
    public void start() throws Exception {
        AdTestSupport.reset();
        JSONObject config = AdTestSupport.config();
        for (String name : NAMES) {
            block(config, "i-" + name, "0", new String[0], name);
        }
        // Oppo goes in at priority index 0 with thirdPartyBlockId "Oppo-priorit". AdMob is
        // weighted with "AdMob-priorit". Their app entries already exist from the loop, and app()
        // skips duplicates.
        block(config, "priorit", "0", new String[]{"Oppo"}, "AdMob");
        // The only block with show limit "1", so one show exhausts it.
        block(config, "limited", "1", new String[0], "Facebook");
        server = AdTestSupport.server(new JSONObject().put("test-app", new JSONObject().put("2", config)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValretixAds.init(activity, "test-app");
        ad = new ValretixInterstitialAd(activity);
        // "limited" is the block added last to the config, so waiting for it covers the blocks
        // before it.
        await("the config", () -> AdTestSupport.configured(2, "limited"));
    }

    @After
    public void stop() throws Exception {
        AdTestSupport.finish(server);
    }

    /**
     * Counts "02" reports of type 2; a rise after a show shows that closing the ad triggered
     * another sync.
     */
    private int synced() {
        return (int) reports(server, 2).stream().filter("02"::equals).count();
    }

    @Test
    public void everyAdapterPreloadsShowsAndCountsTheImpressionThenCloseSyncsAgain() {
        for (String name : NAMES) {
            String block = "i-" + name;
            await(name + " ready", () -> ad.isReady(block));
            int synced = synced();
            ad.show(activity, block);
            // The count is taken before show, so the await ends only on a sync reported after this
            // ad closed.
            await(name + " shown and closed", () -> synced() > synced);
            assertEquals(name, 1, ShowLimitHelper.getShowLimit(block).getImpression());
            // Impressions are also counted under "interstitial" + name. Each name is used by one
            // block only, so one show gives 1.
            assertEquals(name, 1, ShowLimitHelper.getShowLimit("interstitial" + name).getImpression());
        }
    }

    private static boolean ready(String name) {
        BasePlatform platform = InterstitialFactory.getPlatform("priorit", name);
        // 2 is the status code every test here treats as loaded; the Xiaomi failure test reads 4.
        return platform != null && platform.getStatusCode("priorit") == 2;
    }

    @Test
    public void aPriorityConfigWinsOverTheWeightedOne() {
        // Both platforms must be loaded first, so the choice of Oppo below comes from the priority
        // config and not from AdMob being unready.
        await("both ready", () -> ad.isReady("priorit") && ready("Oppo") && ready("AdMob"));
        ad.show(activity, "priorit");
        await("shown", () -> ShowLimitHelper.getShowLimit("priorit").getImpression() == 1);
        // The priority platform's key joins the name and the block ("interstitialOppopriorit"),
        // while AdMob's weighted key has no block.
        assertEquals(1, ShowLimitHelper.getShowLimit("interstitialOppopriorit").getImpression());
        assertEquals(0, ShowLimitHelper.getShowLimit("interstitialAdMob").getImpression());
    }

    @Test
    public void anEmptyBlockNoNetworkAndAReachedShowLimitEachGiveFalseWithTheirReport() {
        assertFalse(ad.isReady(""));
        // An empty block produces report "1701" with no block or platform, because reports() trims
        // the trailing spaces.
        await("1701", () -> reports(server, 2).contains("1701"));

        await("limited ready", () -> ad.isReady("limited"));
        ad.show(activity, "limited");
        await("shown", () -> ShowLimitHelper.getShowLimit("limited").getImpression() == 1);
        // Show limit "1" is reached after one impression, and this is reported as "1704 limited".
        assertFalse(ad.isReady("limited"));
        await("1704", () -> reports(server, 2).contains("1704 limited"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isReady false even for a loaded block, reported as "1703".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ad.isReady("i-AdMob"));
        await("1703", () -> reports(server, 2).contains("1703 i-AdMob"));
    }

    private static InterstitialConfigManager manager() {
        return (InterstitialConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(2);
    }

    @Test
    public void aPlatformMissingFromTheAppInfoIsSkippedAndTheOthersStillLoad() {
        // Mutates the live manager's app-info map. Vivo, last in NAMES, must still reach ready.
        manager().getThirdPartyAppInfo().remove("AdMob");
        await("Vivo ready", () -> ad.isReady("i-Vivo"));
    }

    @Test
    public void theNotReadyListsHoldEachBlockOnce() {
        List<PrioritPlatformBean> priorit = manager().getNotReadyPriorit();
        // Size equal to the distinct block-id count means no block appears twice.
        assertEquals(priorit.size(), priorit.stream().map(PrioritPlatformBean::getOurBlockId).distinct().count());
        List<NormalPlatformBean> normal = manager().getNotReadyNormal();
        assertEquals(normal.size(), normal.stream().map(NormalPlatformBean::getOurBlockId).distinct().count());
    }

    private BasePlatform preloaded(String name) {
        BasePlatform platform = InterstitialFactory.createPlatform("x", name);
        // Key and platform block follow block()'s naming for a block "x"; the listener is null
        // because only the status code is checked.
        platform.preload(activity, name + "-key", name + "-x", "", "x", null);
        await(name + " ready", () -> platform.getStatusCode("x") == 2);
        return platform;
    }

    @Test
    public void aSecondPreloadKeepsTheReadyAd() {
        for (String name : new String[]{"AdMob", "Supersonic", "Meizu"}) {
            BasePlatform platform = preloaded(name);
            platform.preload(activity, name + "-key", name + "-x", "", "x", null);
            // After the second preload the looper is drained, and the status must stay 2 instead
            // of going back to loading.
            shadowOf(getMainLooper()).idle();
            assertEquals(name, 2, platform.getStatusCode("x"));
        }
    }

    @Test
    public void aPreloadFromANewActivityBuildsTheAdAgain() throws Exception {
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is a platform and the private field holding its vendor ad object, read by
        // reflection.
        String[][] ads = {{"Jinli", "mHjInsertAd"}, {"Oppo", "mInterstitialAd"}, {"Applovin", "appLovinInterstitialAdDialog"},
                {"AdMob", "mInterstitialAd"}, {"Xiaomi", "mInterstitialAd"}};
        for (String[] a : ads) {
            BasePlatform platform = preloaded(a[0]);
            Object old = AdTestSupport.get(platform, a[1]);
            platform.preload(next, a[0] + "-key", a[0] + "-x", "", "x", null);
            await(a[0] + " ready again", () -> platform.getStatusCode("x") == 2);
            // A preload with another activity must replace the vendor object and reach ready
            // again.
            assertNotSame(a[0], old, AdTestSupport.get(platform, a[1]));
        }
    }

    @Test
    public void aFailedXiaomiRequestReadsFailed() throws Exception {
        BasePlatform platform = InterstitialFactory.createPlatform("x", "Xiaomi");
        platform.preload(activity, "Xiaomi-key", "Xiaomi-x", "", "x", null);
        ((AdListener) AdTestSupport.get(AdTestSupport.get(platform, "mInterstitialAd"), "listener")).onAdError(null);
        assertEquals(4, platform.getStatusCode("x"));
    }
}
