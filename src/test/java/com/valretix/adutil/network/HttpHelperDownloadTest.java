/*
 * Checks that HttpHelper.rangeDownload resumes a ".part" file instead of fetching the whole file
 * again. A 100-byte part filled with 'X' is planted, and the server's stub file is downloaded. The
 * result must equal the stub with its first 100 bytes still 'X', with the part file gone and
 * progress already past the kept share when it is first reported.
 */
package com.valretix.adutil.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;
import com.valretix.AdTestSupport;
import com.valretix.ValretixAdsConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;

    @Before
    public void startServer() {
        server = new AdServer(new File("stubs/adserver/mediation.json"));
        // The helper takes its base URL from this static field, so it points at the port the
        // server actually bound.
        ValretixAdsConfig.SERVER_URL = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void stopServer() throws Exception {
        AdTestSupport.finish(server);
    }

    @Test
    public void resumesAPartialFileWithARangeRequest() throws Exception {
        byte[] full = Files.readAllBytes(new File("stubs/adserver/files/splash.html.gz").toPath());
        // The target's parent directory does not exist yet; it is created below, before the part
        // file is written.
        String path = tmp.getRoot() + "/html/splash.html.gz";
        // A part left by an earlier try; its bytes are marked so that the result shows they were kept.
        byte[] kept = new byte[100];
        // Marking the kept bytes proves they survive, because a full download would overwrite them
        // with the real content.
        Arrays.fill(kept, (byte) 'X');
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path + ".part").toPath(), kept);

        final String[] result = new String[1];
        final double[] firstProgress = {-1};
        HttpHelper.getInstance().rangeDownload(ValretixAdsConfig.SERVER_URL + "/files/splash.html.gz", path,
                new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onDownloadProcess(double progress, long totalSize) {
                        // totalSize is the full file length even though only the remainder is
                        // fetched.
                        assertEquals(full.length, totalSize);
                        if (firstProgress[0] < 0) {
                            firstProgress[0] = progress;
                        }
                    }

                    @Override
                    public void onDownloadCompleted() {
                        result[0] = "completed";
                    }

                    @Override
                    public void onDownloadFailed(String errorMessage) {
                        result[0] = "failed: " + errorMessage;
                    }
                });
        // The loop idles the main looper, so anything posted to it runs, and polls every 10 ms
        // until a callback sets result or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("completed", result[0]);
        byte[] expected = full.clone();
        // Expected content: bytes 0 to 99 are 'X' from the part, and the rest is the stub from
        // offset 100 on.
        System.arraycopy(kept, 0, expected, 0, kept.length);
        assertArrayEquals(expected, Files.readAllBytes(new File(path).toPath()));
        // On completion the part file is moved or removed, so no leftover can be resumed later.
        assertFalse(new File(path + ".part").exists());
        // Example: for a 1000-byte file the first progress must exceed 0.1, so counting starts
        // from the kept offset and not from zero.
        assertTrue(firstProgress[0] > (double) kept.length / full.length);
    }
}
