package com.valretix.platform.splashnative;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.listener.SplashAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a native ad as a splash: the HTML template in a WebView filling the container, with the
 * ad's image, title and description put in the template's {{image}}, {{title}} and {{desc}} (and
 * {{score}}, {{action}}), and a skip button that counts down the template's show time in seconds.
 * A touch on the ad is a click; the skip button reports the time watched in ms and dismisses as
 * SKIPPED; the end of the count dismisses as COMPLETED.
 */
public class SplashNativeView {

    private static final int DEFAULT_SECONDS = 5;

    private boolean mFinished;

    public void showSplash(Activity activity, final ViewGroup container, NativeAdBean bean, String htmlPath,
                           String time, String score, String action, final SplashAdListener listener) {
        final String ourBlockId = bean.ourBlockId;
        String html;
        try {
            html = read(new File(htmlPath));
        } catch (IOException e) {
            listener.onAdsFailure(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "template error: " + e.getMessage());
            return;
        }
        html = html.replace("{{image}}", "file://" + bean.imageUrl)
                .replace("{{title}}", encode(bean.title))
                .replace("{{desc}}", encode(bean.desc))
                .replace("{{score}}", encode(score))
                .replace("{{action}}", encode(action));

        final FrameLayout root = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        webView.loadDataWithBaseURL("file://" + new File(htmlPath).getParent() + "/", html, "text/html", "utf-8", null);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !mFinished) {
                    listener.onAdsClick(ourBlockId);
                }
                return false;
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView skip = new TextView(activity);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.argb(160, 0, 0, 0));
        skip.setPadding(24, 12, 24, 12);
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int seconds;
        try {
            seconds = Integer.parseInt(time.trim());
        } catch (Exception e) {
            seconds = DEFAULT_SECONDS;
        }
        final long start = SystemClock.uptimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        final int total = seconds;
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFinished) {
                    mFinished = true;
                    container.removeView(root);
                    listener.onAdSkip(SystemClock.uptimeMillis() - start);
                    listener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.SKIPPED);
                }
            }
        });
        listener.onAdsPresent(ourBlockId);
        handler.post(new Runnable() {
            int left = total;

            @Override
            public void run() {
                if (mFinished) {
                    return;
                }
                if (left <= 0) {
                    mFinished = true;
                    container.removeView(root);
                    listener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.COMPLETED);
                } else {
                    skip.setText("Skip " + left);
                    left--;
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private static String encode(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
