package com.valretix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;
import com.centrixlink.SDK.Centrixlink;
import com.pad.android_independent_video_sdk.IndependentVideoManager;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.factory.InterstitialFactory;
import com.valretix.factory.SplashFactory;
import com.valretix.factory.VideoFactory;
import com.valretix.platform.video.AdcolonyVideo;
import com.valretix.platform.video.ChartboostVideo;
import com.valretix.platform.video.TapjoyVideo;
import com.valretix.properties.ClientProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the ad tests and the example share: the ad server with a config, waiting, recording. */
public final class AdTestSupport {

    /** Starts the ad server on a data file of these apps ({appKey: {adType: config}}) and points the SDK at it. */
    public static AdServer server(JSONObject apps) throws Exception {
        // The data file sits two levels below the working directory, in target/adserver, so the
        // ../../ in "files" leads back to the working directory.
        File dir = new File("target/adserver");
        dir.mkdirs();
        // A new temp name for each call, so tests never overwrite each other's data file.
        File data = File.createTempFile("mediation", ".json", dir);
        String json = new JSONObject().put("files", "../../stubs/adserver/files").put("apps", apps).toString();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        AdServer server = new AdServer(data);
        // Port 0 lets the server pick a free port. SERVER_URL is static, so each test overwrites
        // it.
        ValretixAdsConfig.SERVER_URL = "http://127.0.0.1:" + server.start(0);
        return server;
    }

    /**
     * Ends a test: runs the main looper until the SDK has no network request in flight and nothing
     * due on that looper, waits until the reports queued so far are sent, then stops the server.
     */
    public static void finish(AdServer server) throws Exception {
        ThreadPoolExecutor network = (ThreadPoolExecutor) ThreadPoolExecutorManager.getInstance().getNetworkExecutor();
        // Both conditions must hold together: a finishing request may post work to the looper, and
        // looper work may start another request.
        await("the SDK's requests", () -> network.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // The empty task bounds the wait; get throws TimeoutException after 15 s and fails the
        // test before the server is stopped.
        ThreadPoolExecutorManager.getInstance().getReportExecutor().submit(() -> { }).get(15, TimeUnit.SECONDS);
        server.stop();
    }

    /** Whether the SDK's current config of the ad type holds our block. */
    public static boolean configured(int adType, String ourBlockId) {
        Map<String, ?> blocks = AdConfigAnalysis.getInstance().getConfigProcessor(adType).getAppBlockInfo();
        // The map is null until a config has been processed, which counts as not configured.
        return blocks != null && blocks.containsKey(ourBlockId);
    }

    /** An empty config in the SDK's format, any network, a 5 s template from the server. */
    public static JSONObject config() throws Exception {
        // lifeCycle is in ms: 1800000 = 30 min. SplashAdTest backdates the last update by 31 min
        // to make the config stale.
        return new JSONObject()
                .put("globalConfig", new JSONObject().put("supportNetworkType", 1).put("lifeCycle", 1800000)
                        .put("templateShowTime", "5").put("templateUrl", "{server}/files/splash.html.gz"))
                .put("appBlockIdList", new JSONArray()).put("thirdPartyAppInfo", new JSONArray())
                .put("thirdBlockList", new JSONArray()).put("serverInfo", new JSONObject().put("host", "{server}"));
    }

    /** Adds our block with its show limit, priority platforms (index = order) and weighted platforms (rate 1). */
    public static JSONObject block(JSONObject config, String ourBlockId, String showLimit, String[] priorit,
                                   String... normal) throws Exception {
        config.getJSONArray("appBlockIdList").put(new JSONObject().put("ourBlockId", ourBlockId).put("rate", 1)
                .put("showLimit", showLimit));
        JSONArray prioritConfig = new JSONArray();
        for (int i = 0; i < priorit.length; i++) {
            // The third-party block id joins platform and block, for example "Oppo-priorit"; index
            // follows array order.
            prioritConfig.put(new JSONObject().put("thirdPartyName", priorit[i]).put("index", i)
                    .put("thirdPartyBlockId", priorit[i] + "-" + ourBlockId).put("showNumber", 0));
            // Every platform a block uses also needs an app-info entry.
            app(config, priorit[i]);
        }
        JSONArray configs = new JSONArray();
        for (String name : normal) {
            // Every weighted platform gets rate 1, so the platforms in a list weigh the same.
            configs.put(new JSONObject().put("thirdPartyName", name).put("thirdBlockId", name + "-" + ourBlockId)
                    .put("rate", 1).put("showNumber", 0));
            app(config, name);
        }
        config.getJSONArray("thirdBlockList").put(new JSONObject().put("blockId", ourBlockId)
                .put("blockIdName", ourBlockId).put("prioritConfig", prioritConfig).put("configs", configs));
        return config;
    }

    /**
     * Adds the app info of a platform only once, even when several blocks share it. Key and secret
     * derive from the name, for example "AdMob-key" and "AdMob title##AdMob description".
     */
    private static void app(JSONObject config, String name) throws Exception {
        JSONArray apps = config.getJSONArray("thirdPartyAppInfo");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("thirdPartyName").equals(name)) {
                return;
            }
        }
        apps.put(new JSONObject().put("thirdPartyName", name).put("thirdPartyAppkey", name + "-key")
                .put("thirdPartyAppsecret", name + " title##" + name + " description"));
    }

    /** Runs the main looper, its clock going about as fast as real time, until the condition holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper clock 10 ms and sleeps 5 ms, so background threads keep
            // running while scheduled main-thread work still fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The reports of one ad type that reached the server, as "eventType blockId dspId". */
    public static List<String> reports(AdServer server, int adType) {
        List<String> list = new ArrayList<>();
        // The loop runs over a snapshot; reports that arrive during it are left for the next call.
        for (JSONObject report : new ArrayList<>(server.reports())) {
            if (report.optInt("adType") == adType) {
                // trim drops the blanks left by empty fields: event "1701" with an empty block and
                // dspId gives "1701", not "1701  ".
                list.add((report.optString("eventType") + " " + report.optString("blockId") + " "
                        + report.optString("dspId")).trim());
            }
        }
        return list;
    }

    /** The host's listener: records each call, and prints it when asked to. */
    public static class Calls implements IValretixAdsListener {
        public final List<String> calls = new ArrayList<>();
        private final boolean print;

        public Calls(boolean print) {
            this.print = print;
        }

        private void add(String call) {
            calls.add(call);
            if (print) {
                System.out.println("listener: " + call);
            }
        }

        @Override
        public void onAdsReady(String ourBlockId) {
            add("onAdsReady(" + ourBlockId + ")");
        }

        @Override
        public void onAdsPresent(String ourBlockId) {
            add("onAdsPresent(" + ourBlockId + ")");
        }

        @Override
        public void onAdsClick(String ourBlockId) {
            add("onAdsClick(" + ourBlockId + ")");
        }

        @Override
        public void onAdsDismissed(String ourBlockId, ValretixAds.FinishState state) {
            add("onAdsDismissed(" + ourBlockId + ", " + state + ")");
        }

        @Override
        public void onAdsFailure(String ourBlockId, ValretixAdsError error, String message) {
            add("onAdsFailure(" + ourBlockId + ", " + error + ", " + message + ")");
        }
    }

    /** Forgets the ad objects, config managers, platforms and vendor listeners that an earlier run in this JVM left. */
    @SuppressWarnings("rawtypes")
    public static void reset() throws Exception {
        // With sInstance set to null, the next getInstance call builds a fresh object, and its
        // config is read again.
        ClientProperties.sdkMap.clear();
        set(AdConfigAnalysis.class, "sInstance", null);
        set(VideoFactory.class, "sInstance", null);
        set(AcceptanceTools.class, "sInstance", null);
        ((Map) get(InterstitialFactory.class, "PLATFORMS")).clear();
        ((Map) get(SplashFactory.class, "PLATFORMS")).clear();
        ValretixAdsConfig.DEV_MODE = false;
        ValretixAdsConfig.oppoStatus = false;
        ValretixAdsConfig.vivoStatus = false;
        ValretixAdsConfig.lenovoStatus = false;
        AdcolonyVideo.statusCode = 0;
        ChartboostVideo.statusCode = 0;
        TapjoyVideo.statusCode = 0;
        ((List) get(Centrixlink.sharedInstance(), "listeners")).clear();
        ((List) get(IndependentVideoManager.newInstance(), "listeners")).clear();
    }

    /**
     * A Class owner reads a static field, and any other owner reads its own instance field.
     * getDeclaredField sees only fields declared by that exact class, not inherited ones.
     */
    public static Object get(Object owner, String name) throws Exception {
        Class<?> cls = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * Only for static fields: the target passed to set is null.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
