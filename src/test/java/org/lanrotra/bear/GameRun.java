package org.lanrotra.bear;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activityserver.ActivityServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The game as Robolectric hosts it: AppActivity launched with MyApplication from the manifest,
 * the activity server replacement on 127.0.0.1, and what Lua receives read from the bridge's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    static ActivityServer server;
    AppActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ActivityServer(new File("stubs/activityserver/activity.json"));
        // Set before any activity launches, so every request in every test goes to the local
        // server.
        Ed_ShowActive.BASE_URL = "http://127.0.0.1:" + server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // Lua's calls are read from this log, so each test starts with it empty.
        ShadowLog.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The calls Lua has received, in order. */
    static List<String> lua() {
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Runs the UI looper and the GL thread until done holds, 10 s at most. */
    static void settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
            // An empty task on the GL thread returns only after the events queued ahead of it have
            // run.
            onGl(() -> { });
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end && pause());
    }

    /** Runs the UI looper and the GL thread until what they hand each other is done. */
    static void settle() {
        // One round runs each side once. Repeating lets work that one side posts to the other also
        // run.
        for (int i = 0; i < 4; i++) {
            settleUntil(() -> true);
        }
    }

    static void awaitLua(String... calls) {
        settleUntil(() -> lua().containsAll(List.of(calls)));
        // settleUntil gives up silently after 10 s. This assertion is what fails, and it shows
        // Lua's calls.
        assertTrue(lua().toString(), lua().containsAll(List.of(calls)));
    }

    static JSONObject awaitPost(String page) {
        settleUntil(() -> server.posts().stream().anyMatch(p -> page.equals(p.optString("page"))));
        // The first stored post to that page, in the order the server received them.
        return server.posts().stream().filter(p -> page.equals(p.optString("page"))).findFirst()
                .orElseThrow(() -> new AssertionError("no post to " + page));
    }

    /** Runs r on the GL thread, as the engine runs Lua's calls, and waits for it. */
    static void onGl(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> {
            r.run();
            done.countDown();
        });
        try {
            // Fails if the GL thread has not run r within 5 s.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }
}
