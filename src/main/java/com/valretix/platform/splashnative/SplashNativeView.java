/*
 * Builds a full-screen splash from a native ad inside the given container and drives it to its end
 * on the main looper. showSplash stacks three layers: a WebView with the local template, a bottom
 * strip with the image, title and description, and a skip label at top right. It then reports
 * present and starts a one-second countdown. Either a skip tap or the countdown reaching zero
 * removes the layer and reports the dismissal. The mFinished flag lets only the first of them do
 * so.
 */
package com.valretix.platform.splashnative;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.listener.SplashAdListener;

import java.io.File;

/**
 * Shows a native ad as a splash in the container: the downloaded HTML template in a WebView, the
 * ad's image, title and description over it, and a skip button counting down the template's show
 * time (seconds). A touch on the ad is a click; skip reports the time watched (ms) and dismisses as
 * SKIPPED; the end of the count dismisses as COMPLETED.
 */
public class SplashNativeView {

    /**
     * Used when time does not parse, e.g. "5s", or is null, whose trim() throws inside the same
     * try and is caught there.
     */
    private static final int DEFAULT_SECONDS = 5;

    /**
     * Set by whichever of skip or the countdown ends the splash first; it keeps the other from
     * dismissing again and stops clicks being reported after the end.
     */
    private boolean mFinished;

    public void showSplash(Activity activity, final ViewGroup container, NativeAdBean bean, String htmlPath,
                           String time, String score, String action, final SplashAdListener listener) {
        final String ourBlockId = bean.ourBlockId;
        // Checked before any view is built, so a missing template reports failure and leaves the
        // container untouched.
        if (!new File(htmlPath).isFile()) {
            listener.onAdsFailure(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "no template " + htmlPath);
            return;
        }
        final FrameLayout root = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        webView.loadUrl("file://" + htmlPath);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout ad = new LinearLayout(activity);
        ad.setOrientation(LinearLayout.VERTICAL);
        ad.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(activity);
        // imageUrl is read as a local file path; decodeFile returns null for a file it cannot
        // read, which leaves the image empty.
        image.setImageBitmap(BitmapFactory.decodeFile(bean.imageUrl));
        ad.addView(image);
        ad.addView(text(activity, bean.title, 22));
        ad.addView(text(activity, bean.desc, 16));
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        final TextView skip = text(activity, "", 16);
        skip.setBackgroundColor(Color.argb(160, 0, 0, 0));
        skip.setPadding(24, 12, 24, 12);
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View.OnTouchListener click = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !mFinished) {
                    listener.onAdsClick(ourBlockId);
                }
                // Returning false lets the touch go on to the WebView's own handling; only
                // ACTION_UP counts, so one tap reports one click.
                return false;
            }
        };
        webView.setOnTouchListener(click);
        ad.setOnTouchListener(click);

        int seconds;
        try {
            seconds = Integer.parseInt(time.trim());
        } catch (Exception e) {
            seconds = DEFAULT_SECONDS;
        }
        final int total = seconds;
        // uptimeMillis is monotonic, so the skip time cannot jump when the wall clock changes.
        final long start = SystemClock.uptimeMillis();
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
        // Reported before the first countdown step, which is only posted here and runs later on
        // the main looper.
        listener.onAdsPresent(ourBlockId);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Trace for total 3: the first run shows "Skip 3", the next two show "Skip 2" and "Skip 1"
        // a second apart, and the fourth run, about 3 s after the first, dismisses as COMPLETED. A
        // total of 0 or less dismisses on the first run.
        handler.post(new Runnable() {
            int left = total;

            @Override
            public void run() {
                // Ends the chain once skip has closed the splash, so no COMPLETED follows a
                // SKIPPED.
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

    private static TextView text(Activity activity, String s, int sp) {
        TextView view = new TextView(activity);
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        return view;
    }
}
