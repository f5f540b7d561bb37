/*
 * Detects which ad SDKs are built into the host app and reports them by ad format. checkPlatform
 * first gathers three kinds of evidence from the running app: the names at the asset root, the
 * class names of its declared activities, services, receivers and providers, and its application
 * meta-data bundle. Each SDK block then loads an entry class by reflection. Only if that class
 * loads does it check for the block's assets, manifest components, meta-data keys or resources,
 * and then append a "Name_version, " label to the interstitial, video, splash or native builder.
 * The builders are logged and joined with the SDK version, app key and channel into the returned
 * multi-line string.
 */
package com.valretix.adutil.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.properties.ClientProperties;

import java.io.IOException;
import java.util.HashSet;

/**
 * @desc Checking ad platform and version code
 */
public class PlatformChecker {
    /**
     * Tag for every Log.i call at the end of checkPlatform.
     */
    public static final String TAG = "ValretixAds_PlatformChecker";
    /**
     * Used in the four Valretix labels and in the SDKVersion line, so it appears both in the log
     * output and in the returned report.
     */
    public static final String version = "3.8.0";

    /**
     * Checking ad platform and version code
     */
    public static String checkPlatform(Context context) {
        AssetManager assetManager = context.getAssets();
        // Holds only the entries directly under the asset root, so checks such as "gdt_plugin" or
        // "kernel.dat" match a top-level file or folder name, not a nested path.
        HashSet<String> assetsSet = new HashSet<>();
        // Activities, services, receivers and providers all go into this one set, so a check only
        // asks whether a fully qualified class name is declared as some component. It does not
        // check which kind.
        HashSet<String> manifestSet = new HashSet<>();
        // Starts as an empty Bundle so the later containsKey checks can run even if the package
        // lookup below throws.
        Bundle metaData = new Bundle();
        // One builder per ad format. Every label is appended with a trailing ", ", so a non-empty
        // builder always ends with those two characters. An SDK can add labels to several builders
        // at once.
        StringBuilder interstitial = new StringBuilder("");
        StringBuilder video = new StringBuilder("");
        StringBuilder splash = new StringBuilder("");
        StringBuilder nativead = new StringBuilder("");
        try {
            // list("") returns the asset root listing. If it throws, assetsSet stays empty and
            // every block that needs an asset fails without any error beyond the printed trace.
            String[] assetsList = assetManager.list("");
            for (String s : assetsList) {
                assetsSet.add(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Each component type is fetched with its own getPackageInfo call and single flag. The
            // matching array is null when the app declares none of that type, hence the null
            // checks before each loop.
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo activityInfo : activities) {
                    manifestSet.add(activityInfo.name);
                }
            }
            // Services are needed by several blocks, for example the download and event services
            // checked below.
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo serviceInfo : services) {
                    manifestSet.add(serviceInfo.name);
                }
            }
            // Receivers go into the same set, so checks such as the InMobi broadcast receiver or
            // the Meizu install receiver can match.
            ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers != null) {
                for (ActivityInfo activityInfo : receivers) {
                    manifestSet.add(activityInfo.name);
                }
            }
            // Providers are collected so the FileProvider checks in the Valretix and Kingsoft
            // blocks can succeed; without this loop those blocks would never report.
            ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo providerInfo : providers) {
                    manifestSet.add(providerInfo.name);
                }
            }
            // The application's metaData field is null when the manifest declares no meta-data,
            // which is handled just below.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, components collected before the failure stay in
            // manifestSet and metaData keeps the empty Bundle from above.
            e.printStackTrace();
        }
        // Replaces a null bundle so the containsKey calls in the SDK blocks cannot throw a
        // NullPointerException.
        if (metaData == null) {
            metaData = new Bundle();
        }


        //Adcolony
        try {
            // Class.forName reports a missing class by throwing ClassNotFoundException, which
            // jumps to this block's catch and skips its label. When the call returns, the non-null
            // test always holds. Each block uses this same pattern, so one absent SDK never stops
            // the blocks after it.
            if (Class.forName("com.adcolony.sdk.AdColony") != null) {
                if (manifestSet.contains("com.adcolony.sdk.AdColonyInterstitialActivity")
                        && manifestSet.contains("com.adcolony.sdk.AdColonyAdViewActivity")) {
                    // Both activities must be declared; this SDK is only reported under video.
                    video.append("Adcolony_3.2.0").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //AdMob
        try {
            // A single declared activity is enough here, and one detection feeds both the
            // interstitial and video builders.
            if (Class.forName("com.google.android.gms.ads.InterstitialAd") != null) {
                if (manifestSet.contains("com.google.android.gms.ads.AdActivity")) {
                    interstitial.append("AdMob_11.0.4").append(", ");
                    video.append("AdMob_11.0.4").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Adview
        try {
            if (Class.forName("com.kuaiyou.adbid.AdInstlBIDView") != null) {
                // Needs a root asset plus the listed activity and service names, and reports to
                // three formats.
                if (assetsSet.contains("close_ad_btn.png")
                        && manifestSet.contains("com.kyview.AdActivity")
                        && manifestSet.contains("com.kyview.AdActivity")
                        && manifestSet.contains("com.kuaiyou.video.vast.activity.VASTAdActivity")
                        && manifestSet.contains("com.kyview.DownloadService")) {
                    interstitial.append("Adview_3.4.2").append(", ");
                    video.append("Adview_3.4.2").append(", ");
                    splash.append("Adview_3.4.2").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Aliyun
        try {
            if (Class.forName("cn.sirius.nga.NGASDK") != null) {
                // The asset check matches a root entry name, and the proxy activity comes from a
                // different package than the entry class.
                if (assetsSet.contains("adpsdk")
                        && manifestSet.contains("cn.uc.gamesdk.activity.ProxyActivity")) {
                    interstitial.append("Aliyun_2.2.11").append(", ");
                    video.append("Aliyun_2.2.11").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Applovin
        try {
            if (Class.forName("com.applovin.sdk.AppLovinSdk") != null) {
                // containsKey only needs the meta-data key to exist; its value is not read, so an
                // empty value still passes.
                if (manifestSet.contains("com.applovin.adview.AppLovinInterstitialActivity")
                        && manifestSet.contains("com.applovin.adview.AppLovinConfirmationActivity")
                        && metaData.containsKey("applovin.sdk.key")) {
                    interstitial.append("Applovin_7.3.1").append(", ");
                    video.append("Applovin_7.3.1").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Centrixlink
        try {
            if (Class.forName("com.centrixlink.SDK.Centrixlink") != null) {
                // Reported under video and splash only, never interstitial.
                if (assetsSet.contains("cl_close_video_28px.png")
                        && manifestSet.contains("com.centrixlink.SDK.FullScreenADActivity")) {
                    video.append("Centrixlink_2.5.2").append(", ");
                    splash.append("Centrixlink_2.5.2").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Chartboost
        try {
            if (Class.forName("com.chartboost.sdk.Chartboost") != null) {
                // One activity suffices; the label goes to both video and interstitial, in that
                // order.
                if (manifestSet.contains("com.chartboost.sdk.CBImpressionActivity")) {
                    video.append("Chartboost_6.5.1").append(", ");
                    interstitial.append("Chartboost_6.5.1").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Domob
        try {
            if (Class.forName("com.pad.android_independent_video_sdk.IndependentVideoManager") != null) {
                // An activity and a service from the SDK's own package are both required; video
                // only.
                if (manifestSet.contains("com.pad.android_independent_video_sdk.view.DvxVideoActivity")
                        && manifestSet.contains("com.pad.android_independent_video_sdk.IndependentService")) {
                    video.append("Domob_1.1.2").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Facebook
        try {
            if (Class.forName("com.facebook.ads.InterstitialAd") != null) {
                // Needs the activity plus the application ID meta-data key; reported as
                // interstitial only.
                if (manifestSet.contains("com.facebook.ads.InterstitialAdActivity")
                        && metaData.containsKey("com.facebook.sdk.ApplicationId")) {
                    interstitial.append("Facebook_4.13.2").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //GDT
        try {
            if (Class.forName("com.qq.e.ads.interstitial.InterstitialAD") != null) {
                // One detection makes five appends across four builders: two different labels go
                // into interstitial, one label into splash and native, and the second label into
                // video.
                if (assetsSet.contains("gdt_plugin")
                        && manifestSet.contains("com.qq.e.ads.ADActivity")
                        && manifestSet.contains("com.qq.e.comm.DownloadService")) {
                    // After this block the interstitial builder holds two labels for the same SDK,
                    // separated and followed by ", ".
                    interstitial.append("GDT_4.13.555").append(", ");
                    interstitial.append("GDT_YS_4.13.555").append(", ");
                    splash.append("GDT_4.13.555").append(", ");
                    nativead.append("GDT_4.13.555").append(", ");
                    video.append("GDT_YS_4.13.555").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Inmobi
        try {
            if (Class.forName("com.inmobi.ads.InMobiInterstitial") != null) {
                // The three required names span an activity, a receiver and another component
                // class, so receivers must be collected for this to match.
                if (manifestSet.contains("com.inmobi.rendering.InMobiAdActivity")
                        && manifestSet.contains("com.inmobi.commons.core.utilities.uid.ImIdShareBroadCastReceiver")
                        && manifestSet.contains("com.inmobi.signals.activityrecognition.ActivityRecognitionManager")) {
                    interstitial.append("Inmobi_6.1.1").append(", ");
                    nativead.append("Inmobi_6.1.1").append(", ");
                    splash.append("Inmobi_6.1.1").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Ironsource
        try {
            if (Class.forName("com.ironsource.mediationsdk.IronSource") != null) {
                // All three controller activities must be declared; interstitial and video.
                if (manifestSet.contains("com.ironsource.sdk.controller.ControllerActivity")
                        && manifestSet.contains("com.ironsource.sdk.controller.InterstitialActivity")
                        && manifestSet.contains("com.ironsource.sdk.controller.OpenUrlActivity")) {
                    interstitial.append("IronSource_6.7.3").append(", ");
                    video.append("IronSource_6.7.3").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Jinli
        try {
            if (Class.forName("com.gionee.ad.sspsdk.normalAd.HjInsertAd") != null) {
                // Combines an asset, an activity and a meta-data key; any one missing drops the
                // label.
                if (assetsSet.contains("gionee_ad")
                        && manifestSet.contains("com.gionee.ad.sdkbase.core.loopweb.BrowserActivity")
                        && metaData.containsKey("gionee_ad_appid")) {
                    interstitial.append("Jinli_1.7.6.e").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Kingsoft
        try {
            if (Class.forName("com.ksc.ad.sdk.KsyunAdSdk") != null) {
                // The five requirements span an asset, two activities, a service and a provider,
                // so all four component loops above feed this check.
                if (assetsSet.contains("kscplugin")
                        && manifestSet.contains("com.ksc.ad.sdk.ui.AdProxyActivity")
                        && manifestSet.contains("com.ksc.ad.sdk.ui.AdPermissionProxyActivity")
                        && manifestSet.contains("com.ksc.ad.sdk.service.AdProxyService")
                        && manifestSet.contains("com.ksc.ad.sdk.util.KsyunFileProvider")) {
                    video.append("Kingsoft_4.0.3").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //LenovoAd
        try {
            if (Class.forName("com.lestore.ad.sdk.VideoAdvert") != null) {
                // The entry class and the manifest components come from different packages, and a
                // meta-data key is also required.
                if (assetsSet.contains("punchbox_banner_bg.png")
                        && manifestSet.contains("com.chance.engine.ChanceAdService")
                        && manifestSet.contains("com.chance.ads.AdActivity")
                        && manifestSet.contains("com.chance.ads.VideoAdActivity")
                        && metaData.containsKey("lenovo.open.appid")) {
                    interstitial.append("LenovoAd_3.3").append(", ");
                    video.append("LenovoAd_3.3").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Lmjoy
        try {
            if (Class.forName("com.md.videosdkshell.VideoSdk") != null) {
                // The longest condition: one asset and nine component names, all joined by &&, so
                // every one must be present.
                if (assetsSet.contains("kernel.dat")
                        && manifestSet.contains("com.md.activity.InterstitialVideoProxyActivity")
                        && manifestSet.contains("com.md.activity.StimulateVideoProxyActivity")
                        && manifestSet.contains("com.md.activity.ApkDetailsInfoProxyActivity")
                        && manifestSet.contains("com.md.activity.CommonProxyActivity")
                        && manifestSet.contains("com.md.activity.ShowImgActivityProxy")
                        && manifestSet.contains("com.md.activity.DialogProxyActivity")
                        && manifestSet.contains("com.md.activity.QuestionnaireProxyActivity")
                        && manifestSet.contains("com.md.listener.FileProvider")
                        && manifestSet.contains("com.md.service.LogicService")) {
                    video.append("Lmjoy_3.0.3").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Meizu
        try {
            if (Class.forName("com.meizu.advertise.api.Interstitial") != null) {
                // Needs a plugin file at the asset root plus an activity, a receiver and a
                // service.
                if (assetsSet.contains("mz_ad_plugin.apk")
                        && manifestSet.contains("com.meizu.adplatform.api.activity.WebSurfingActivity")
                        && manifestSet.contains("com.meizu.advertise.api.AppDownloadAndInstallReceiver")
                        && manifestSet.contains("com.meizu.dynamic.DexService")) {
                    interstitial.append("Meizu_2.3.1").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Valretix
        try {
            if (Class.forName("com.valretix.platform.interstitial.ValretixInterstitial") != null) {
                if (assetsSet.contains("IdreamskyLogo.png")
                        && manifestSet.contains("com.valretix.adx.AdxInterstitialActivity")
                        && manifestSet.contains("android.support.v4.content.FileProvider")) {
                    // getIdentifier returns 0 when the resource is missing, so "> 0" requires the
                    // app to ship an xml resource named provider_paths. It is checked after the
                    // FileProvider entry, and all four Valretix blocks require it.
                    if (context.getResources().getIdentifier("provider_paths", "xml", context.getApplicationInfo().packageName) > 0) {
                        // Two labels are appended for one detection, so Valretix shows up twice in
                        // the interstitial line.
                        interstitial.append("Valretix_" + version).append(", ");
                        // The second label differs from the first only by the "_YS_" infix; both
                        // use the same version.
                        interstitial.append("Valretix_YS_" + version).append(", ");
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Valretix
        try {
            // The Valretix video, splash and native checks are separate blocks. Each has its own
            // entry class, so any subset of the Valretix ad types can be reported.
            if (Class.forName("com.valretix.platform.video.ValretixVideo") != null) {
                // Video detection needs more than the other Valretix formats: a download service,
                // a completion receiver and the video activity as well as the FileProvider.
                if (assetsSet.contains("IdreamskyLogo.png")
                        && manifestSet.contains("com.valretix.adutil.download.ApkDownloadService")
                        && manifestSet.contains("com.valretix.adx.AdxVideoActivity")
                        && manifestSet.contains("com.valretix.adutil.download.CompleteReceiver")
                        && manifestSet.contains("android.support.v4.content.FileProvider")) {
                    // Same provider_paths xml resource requirement as the interstitial block; a
                    // result of 0 means the resource is absent.
                    if (context.getResources().getIdentifier("provider_paths", "xml", context.getApplicationInfo().packageName) > 0) {
                        video.append("Valretix_" + version).append(", ");
                        video.append("Valretix_YS_" + version).append(", ");
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Valretix
        try {
            if (Class.forName("com.valretix.platform.splash.ValretixSplash") != null) {
                // Splash needs only the logo asset, the FileProvider and the provider_paths
                // resource; no splash-specific component is checked.
                if (assetsSet.contains("IdreamskyLogo.png")
                        && manifestSet.contains("android.support.v4.content.FileProvider")) {
                    if (context.getResources().getIdentifier("provider_paths", "xml", context.getApplicationInfo().packageName) > 0) {
                        splash.append("Valretix_" + version).append(", ");
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Valretix
        try {
            if (Class.forName("com.valretix.platform.nativead.ValretixNative") != null) {
                // Native uses the same three requirements as splash, so either both report or
                // neither does whenever their entry classes both load.
                if (assetsSet.contains("IdreamskyLogo.png")
                        && manifestSet.contains("android.support.v4.content.FileProvider")) {
                    if (context.getResources().getIdentifier("provider_paths", "xml", context.getApplicationInfo().packageName) > 0) {
                        nativead.append("Valretix_" + version).append(", ");
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Mobvista
        try {
            if (Class.forName("com.mobvista.msdk.out.MVInterstitialHandler") != null) {
                // Three activities must be declared before the resource lookup runs.
                if (manifestSet.contains("com.mobvista.msdk.interstitial.view.MVInterstitialActivity")
                        && manifestSet.contains("com.mobvista.msdk.out.LoadingActivity")
                        && manifestSet.contains("com.mobvista.msdk.reward.player.MVRewardVideoActivity")) {
                    // Looks up a drawable rather than an xml resource; getIdentifier returns 0
                    // when no drawable of that name exists in the app package.
                    if (context.getResources().getIdentifier("mobvista_cm_backward", "drawable", context.getApplicationInfo().packageName) > 0) {
                        interstitial.append("Mobvista_8.7.4").append(", ");
                        video.append("Mobvista_8.7.4").append(", ");
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Oneway
        try {
            if (Class.forName("mobi.oneway.sdk.OnewaySdk") != null) {
                // A single activity is enough; video only.
                if (manifestSet.contains("mobi.oneway.sdk.AdShowActivity")) {
                    video.append("Oneway_1.3.0").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Oppo
        try {
            if (Class.forName("com.oppo.mobad.api.MobAdManager") != null) {
                // An asset, an activity and a service; reported under interstitial, splash and
                // native but not video.
                if (assetsSet.contains("oppo_cmn_ui_web_close_bn.png")
                        && manifestSet.contains("com.oppo.mobad.activity.AdActivity")
                        && manifestSet.contains("com.oppo.mobad.service.AdService")) {
                    interstitial.append("Oppo_2.4.9").append(", ");
                    splash.append("Oppo_2.4.9").append(", ");
                    nativead.append("Oppo_2.4.9").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Tapjoy
        try {
            if (Class.forName("com.tapjoy.Tapjoy") != null) {
                // Four components, two of them under a separate mraid.view package; video only.
                if (manifestSet.contains("com.tapjoy.TJAdUnitActivity")
                        && manifestSet.contains("com.tapjoy.mraid.view.ActionHandler")
                        && manifestSet.contains("com.tapjoy.mraid.view.Browser")
                        && manifestSet.contains("com.tapjoy.TJContentActivity")) {
                    video.append("Tapjoy_11.11.0").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Toutiao
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdManager") != null) {
                // Six components: four activities and two services, all required.
                if (manifestSet.contains("com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity")
                        && manifestSet.contains("com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity")
                        && manifestSet.contains("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity")
                        && manifestSet.contains("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity")
                        && manifestSet.contains("com.bytedance.sdk.openadsdk.service.TTDownloadService")
                        && manifestSet.contains("com.bytedance.sdk.openadsdk.service.TTDownloadHandlerService")) {
                    interstitial.append("Toutiao_1.7.0").append(", ");
                    video.append("Toutiao_1.7.0").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Uniplay
        try {
            if (Class.forName("com.uniplay.adsdk.InterstitialAd") != null) {
                // An asset plus two activities, a receiver and a service; reported to
                // interstitial, video and native.
                if (assetsSet.contains("uniplayad_close.png")
                        && manifestSet.contains("com.uniplay.adsdk.AdActivity")
                        && manifestSet.contains("com.uniplay.adsdk.InterstitialAdActivity")
                        && manifestSet.contains("com.uniplay.adsdk.PackageReceiver")
                        && manifestSet.contains("com.uniplay.adsdk.DownloadService")) {
                    interstitial.append("Uniplay_5.5.6").append(", ");
                    video.append("Uniplay_5.5.6").append(", ");
                    nativead.append("Uniplay_5.5.6").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Unity
        try {
            if (Class.forName("com.unity3d.ads.UnityAds") != null) {
                // Two activities are required; video only.
                if (manifestSet.contains("com.unity3d.ads.adunit.AdUnitActivity")
                        && manifestSet.contains("com.unity3d.ads.adunit.AdUnitSoftwareActivity")) {
                    video.append("Unity_2.1.0").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Vivo
        try {
            if (Class.forName("com.vivo.mobilead.manager.VivoAdManager") != null) {
                // Requires two root assets and components that the GDT block above also checks. An
                // app matching here can also be reported by that block if its entry class loads.
                if (assetsSet.contains("gdt_plugin")
                        && assetsSet.contains("bdxadsdk.jar")
                        && manifestSet.contains("com.qq.e.ads.ADActivity")
                        && manifestSet.contains("com.qq.e.comm.DownloadService")
                        && manifestSet.contains("com.baidu.mobads.AppActivity")) {
                    interstitial.append("Vivo_1.0.2").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Vungle
        try {
            // Five classes are loaded in sequence. The first missing one throws, the later loads
            // are skipped, and the catch below drops the label. If all five load, the null checks
            // always pass.
            Class cls = Class.forName("com.vungle.publisher.VunglePub");
            Class inject = Class.forName("dagger.Binds");
            Class eventBus = Class.forName("de.greenrobot.event.EventBus");
            Class injects = Class.forName("javax.inject.Inject");
            Class scheduler = Class.forName("rx.Scheduler");
            if (cls != null && inject != null
                    && eventBus != null && injects != null
                    && scheduler != null) {
                // The three full-screen activities are only checked once all five classes have
                // loaded.
                if (manifestSet.contains("com.vungle.publisher.VideoFullScreenAdActivity")
                        && manifestSet.contains("com.vungle.publisher.MraidFullScreenAdActivity")
                        && manifestSet.contains("com.vungle.publisher.FlexViewAdActivity")) {
                    video.append("Vungle_5.1.0").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Xiaomi
        try {
            // One activity; the same label goes to interstitial and splash.
            if (Class.forName("com.xiaomi.ad.adView.InterstitialAd") != null) {
                if (manifestSet.contains("com.xiaomi.ad.AdActivity")) {
                    interstitial.append("Xiaomi_20170622").append(", ");
                    splash.append("Xiaomi_20170622").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Yezi
        try {
            if (Class.forName("com.afk.client.ads.ADSDK") != null) {
                // Needs a root asset entry plus an activity and a download service; video only.
                if (assetsSet.contains("ay_storage")
                        && manifestSet.contains("com.afk.client.ads.AdActivity")
                        && manifestSet.contains("com.afk.client.ads.DownloadService")) {
                    video.append("Yezi_3.4.6").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Youlan
        try {
            if (Class.forName("com.youlan.youlansdk.views.ad.RewardedVideo") != null) {
                // The activity is checked first, then a drawable resource; both must exist.
                if (manifestSet.contains("com.youlan.youlansdk.views.base.WebViewActivity")) {
                    if (context.getResources().getIdentifier("ylsdk_ad", "drawable", context.getApplicationInfo().packageName) > 0) {
                        video.append("Youlan_1.0.6").append(", ");
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //Yumi
        try {
            // Both the SDK class and a support library class must load; either one missing throws
            // and skips this block.
            Class cls = Class.forName("com.yumi.android.sdk.ads.publish.YumiInterstitial");
            Class msg = Class.forName("com.google.protobuf.AbstractMessage");
            if (cls != null && msg != null) {
                // Needs a flag image at the asset root, plus a receiver, a service and an
                // activity.
                if (assetsSet.contains("yumiad_flag.png")
                        && manifestSet.contains("com.yumi.android.sdk.ads.self.module.receiver.ADReceiver")
                        && manifestSet.contains("com.yumi.android.sdk.ads.service.YumiAdsEventService")
                        && manifestSet.contains("com.yumi.android.sdk.ads.self.activity.YumiFullScreenActivity")) {
                    interstitial.append("Yumi_3.0.2.1").append(", ");
                    video.append("Yumi_3.0.2.1").append(", ");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The header and version lines are always logged, whatever was detected.
        Log.i(TAG, "MobGi创量");
        Log.i(TAG, "SDKVersion：" + version);
        // TextUtils.isEmpty is true for a zero-length builder, so a format with no detected SDK
        // produces no log line.
        if (!TextUtils.isEmpty(interstitial)) {
            // substring drops only the final character, the space of the last ", ". For example,
            // "A, B, " is logged as "A, B,".
            Log.i(TAG, "Interstitial：" + interstitial.toString().substring(0, interstitial.length() - 1));
        }
        if (!TextUtils.isEmpty(video)) {
            Log.i(TAG, "Video：" + video.toString().substring(0, video.length() - 1));
        }
        if (!TextUtils.isEmpty(splash)) {
            Log.i(TAG, "Splash：" + splash.toString().substring(0, splash.length() - 1));
        }
        if (!TextUtils.isEmpty(nativead)) {
            Log.i(TAG, "Native：" + nativead.toString().substring(0, nativead.length() - 1));
        }
        // The returned report is built from the untrimmed builders and includes every format line,
        // even empty ones. An empty format yields "Interstitial：" followed directly by a newline.
        StringBuilder sb = new StringBuilder("");
        sb.append("MobGi创量").append("\n");
        sb.append("SDKVersion：").append(version).append("\n");
        sb.append("Interstitial：").append(interstitial).append("\n");
        sb.append("Video：").append(video).append("\n");
        sb.append("Splash：").append(splash).append("\n");
        sb.append("Native：").append(nativead).append("\n");
        // The app key comes from the static ClientProperties.getAppKey, not from the Context.
        sb.append("Appkey：" + ClientProperties.getAppKey()).append("\n");
        // The last line carries the channel value from IdsUtil.getChannel for this Context.
        sb.append("渠道号：" + IdsUtil.getChannel(context)).append("\n");
        // The result has eight newline-terminated lines in a fixed order: header, SDK version, the
        // four formats, app key and channel.
        return sb.toString();
    }
}
