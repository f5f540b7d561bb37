/*
 * Runs a splash-ad mediation flow over third-party ad platforms. parseData checks the server
 * config map and stores the third-party app list, the block list, the global config and the server
 * info in preferences. chosePlatformAndShow reads those lists back, picks one block config by
 * weighted random choice, finds the third-party app with the same name, and hands it to preload.
 * preload creates the platform through SplashFactory and races its callbacks against a 3-second
 * timeout on the main looper, and show displays the ad once it is ready. mGlobalConfig is set only
 * by parseData and is read for names ending in "_YS", so parseData must succeed on the same
 * instance first.
 */
package com.valretix.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.SplashConfigManager;
import com.valretix.factory.SplashFactory;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashMediationStrategy implements SplashStrategy {


  private static final String TAG = "ValretixAds_SplashMediationStrategy";
  private GlobalConfig mGlobalConfig;
  private Activity mActivity;
  private ViewGroup mContainer;
  private String mAppKey;
  private String mOurBlockId;
  private String mPlatformName;
  private String mBlockId;
  /**
   * Settles the race between the preload timeout and the platform's ready or failure callback,
   * because the first of them to run sets it to true. Nothing in this class sets it back to false,
   * so only the first preload of an instance is guarded by it.
   */
  private boolean preloadFinished = false;
  private SplashConfigManager mSplashConfigManager;
  private SplashAdListener mSplashAdListener;

  public SplashMediationStrategy(Activity activity, ViewGroup container, String appKey,
      String id, final SplashAdListener splashAdListener) {
    mActivity = activity;
    mContainer = container;
    mAppKey = appKey;
    mOurBlockId = id;
    // Wraps the caller's listener so that present, click, dismissed and failure always report
    // mOurBlockId, whatever id the platform passes. Dismissal is always forwarded as COMPLETED
    // whatever result arrives, and onAdsReady is dropped, so the caller is never told the ad is
    // ready.
    mSplashAdListener = new SplashAdListener() {
      @Override
      public void onAdsReady(String s) {
      }

      @Override
      public void onAdsPresent(String id) {
        if (splashAdListener != null) {
          splashAdListener.onAdsPresent(mOurBlockId);
        }
      }

      @Override
      public void onAdSkip(long remainTime) {
        if (splashAdListener != null) {
          splashAdListener.onAdSkip(remainTime);
        }
      }

      @Override
      public void onAdsClick(String id) {
        if (splashAdListener != null) {
          splashAdListener.onAdsClick(mOurBlockId);
        }
      }

      @Override
      public void onAdsDismissed(String id, ValretixAds.FinishState result) {
        LogUtil.d(TAG, "onAdDismissed");
        if (splashAdListener != null) {
          splashAdListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
        }
      }

      @Override
      public void onAdsFailure(String id, ValretixAdsError error, String errorMsg) {
        if (splashAdListener != null) {
          splashAdListener.onAdsFailure(mOurBlockId, error, errorMsg);
        }
      }
    };

    SplashFactory.judgeThirdPartySplashPlatform();
    // Registers a config manager under key 4. getConfigProcessor later looks it up with the same
    // key.
    AdConfigAnalysis.getInstance().createConfigManager(4);
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onDestory() {
  }

  @Override
  public void parseData(Map<String, Object> dataMap) {
    // A null or empty map reports "results config is null" and stores nothing.
    if (dataMap != null && !dataMap.isEmpty()) {
      GlobalConfig globalConfig;
      List<AppBlockInfo> appBlockInfoList;
      List<ThirdPartyAppInfo> thirdPartyInfoList;
      List<ThirdPartyBlockInfo> thirdPartyBlockInfos;
      ServerInfo serverInfo;
      //  GlobalConfig
      globalConfig =
          dataMap.get("globalConfig") == null ? null
              : (GlobalConfig) dataMap
                  .get("globalConfig");
      //  AppBlockInfo
      appBlockInfoList =
          dataMap.get("appBlockIdList") == null ? null
              : (List<AppBlockInfo>) dataMap
                  .get("appBlockIdList");
      // ThirdPartyAppInfo
      thirdPartyInfoList =
          dataMap.get("thirdPartyAppInfo") == null ? null
              : (List<ThirdPartyAppInfo>) dataMap
                  .get("thirdPartyAppInfo");
      // ThirdPartyBlockInfo
      thirdPartyBlockInfos =
          dataMap.get("thirdBlockList") == null ? null
              : (List<ThirdPartyBlockInfo>) dataMap
                  .get("thirdBlockList");
      // ServerInfo
      serverInfo =
          dataMap.get("serverInfo") == null ? null
              : (ServerInfo) dataMap.get("serverInfo");
      // 开始处理取回来的数据
      // 第一步：判断globalConfig是否为空，空代表拉取失败
      if (globalConfig == null) {
        // Fails before anything is stored, so the values from the last good fetch stay in
        // preferences.
        LogUtil.w(TAG, "global config is null");
        if (mSplashAdListener != null) {
          mSplashAdListener
              .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "global config is null");
        }
        return;
      }
      // The global config is kept and stored before the later checks run. If a later step fails,
      // mGlobalConfig and "splash_global_config" are already updated, but the other keys still
      // hold their old values.
      mGlobalConfig = globalConfig;
      //保存appkey到globalConfig中
      mGlobalConfig.setAppkey(mAppKey);
      mGlobalConfig.setTimeStamp(System.currentTimeMillis());
      // 保存 GlobalConfig
      PrefUtil.putString("splash_global_config", globalConfig.encode(null).toString());
      LogUtil.d(TAG, "new globalConfig-->" + globalConfig.toString());
      //第二步：判断appBlockId是否为空，空代表拉取失败
      if (appBlockInfoList == null || appBlockInfoList.isEmpty()) {
        if (mSplashAdListener != null) {
          mSplashAdListener
              .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                  "adx config appblockinfo is empty");
        }
        return;
      }
      //广告位id不能为空
      AppBlockInfo appBlockInfo = appBlockInfoList.get(0);
      // Only the first AppBlockInfo is checked. Its id is used only for this emptiness test and is
      // not stored.
      String ourBlockId = appBlockInfo.getOurBlockId();
      if (TextUtils.isEmpty(ourBlockId)) {
        if (mSplashAdListener != null) {
          mSplashAdListener
              .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                  "adx config appblockinfo blockId is empty");
        }
        return;
      }
      //第三步：判断thirdPartyInfo是否为空，空代表拉取失败
      if (thirdPartyInfoList == null || thirdPartyInfoList.isEmpty()) {
        if (mSplashAdListener != null) {
          mSplashAdListener
              .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "3rdPartyInfo is null");
        }
        LogUtil.w(TAG, "third party info is null");
        return;
      }
      //三方名称不能为空，保存3rdPartyInfo列表
      JSONArray thirdPartyInfoJSONArray = new JSONArray();
      // Entries with an empty third-party name are dropped. If every entry is dropped, the string
      // "[]" is still stored. That is not an empty string, so chosePlatformAndShow passes its
      // first check and then fails with "third party info parse error".
      for (ThirdPartyAppInfo info : thirdPartyInfoList) {
        if (!TextUtils.isEmpty(info.getThirdPartyName())) {
          thirdPartyInfoJSONArray.put(info.encode(null));
        }
      }
      // This list is stored before the block list is checked, so a failure at step four leaves the
      // new app list paired with the old block list.
      PrefUtil.putString("splash_3rdParthInfo", thirdPartyInfoJSONArray.toString());
      //第四步：判断thirdBlockList是否为空，空代表拉取失败
      if (thirdPartyBlockInfos == null || thirdPartyBlockInfos.isEmpty()) {
        if (mSplashAdListener != null) {
          mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
              "thirdPartyBlockInfos is null");
        }
        LogUtil.w(TAG, "third blockList is null");
        return;
      }
      JSONArray blockListJSONArray = new JSONArray();
      // Entries are kept here by getBlockId. chosePlatformAndShow filters the decoded entries by
      // getBlockIdName instead, so an entry kept here can still be dropped there.
      for (ThirdPartyBlockInfo info : thirdPartyBlockInfos) {
        if (!TextUtils.isEmpty(info.getBlockId())) {
          blockListJSONArray.put(info.encode(null));
        }
      }
      //第五步保存blocklist列表
      PrefUtil.putString("splash_3rdBlockList", blockListJSONArray.toString());
      //第六步： 判断serverInfo是否不等于空，不存在说明拉取失败
      if (serverInfo == null) {
        if (mSplashAdListener != null) {
          mSplashAdListener
              .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "serverInfo is null");
        }
        LogUtil.w(TAG, "serverInfo is null");
        return;
      }
      // The server info is stored through toString, not encode like the other objects.
      PrefUtil.putString("serverInfo", serverInfo.toString());

      if (getConfigProcessor() != null) {
        getConfigProcessor().setServerInfo(serverInfo);
      }
      // The timestamp and the "02" report are sent only when every step above has passed.
      PrefUtil.putLong("lastUpdateTimestamp", System.currentTimeMillis());
      ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("02");
      ReportHelper.getInstance().reportSplash(builder);
    } else {
      if (mSplashAdListener != null) {
        mSplashAdListener
            .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "results config is null");
      }
    }
  }

  @Override
  public void load() {

  }

  @Override
  public void downloadResource(AdData.AdInfo adInfo) {

  }

  @Override
  public void chosePlatformAndShow(AdData.AdInfo adInfo) {
    // Runs entirely on the lists that parseData stored. The adInfo argument is not read.
    String thirdPartyInfoStr = PrefUtil.getString("splash_3rdParthInfo");
    String thirdBlockListStr = PrefUtil.getString("splash_3rdBlockList");
    if (TextUtils.isEmpty(thirdPartyInfoStr)) {
      if (mSplashAdListener != null) {
        mSplashAdListener
            .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "thirdPartyInfoStr is empty");
      }
      return;
    }
    if (TextUtils.isEmpty(thirdBlockListStr)) {
      if (mSplashAdListener != null) {
        mSplashAdListener
            .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "thirdBlockListStr is empty");
      }
      return;
    }
    JSONArray thirdPartyInfoJSONArray;
    JSONArray blockListJSONArray;
    List<ThirdPartyAppInfo> thirdPartyInfoList = null;
    List<ThirdPartyBlockInfo> thirdPartyBlockInfos = null;
    // If either stored string is not valid JSON, both lists stay null and the first check below
    // reports a parse error.
    try {
      thirdPartyInfoJSONArray = new JSONArray(thirdPartyInfoStr);
      blockListJSONArray = new JSONArray(thirdBlockListStr);
      if (thirdPartyInfoJSONArray.length() > 0) {
        thirdPartyInfoList = new ArrayList<>();
        ThirdPartyAppInfo thirdPartyInfo;
        for (int i = 0, len = thirdPartyInfoJSONArray.length(); i < len; i++) {
          thirdPartyInfo = new ThirdPartyAppInfo();
          thirdPartyInfo.decode(thirdPartyInfoJSONArray.optJSONObject(i));
          if (!TextUtils.isEmpty(thirdPartyInfo.getThirdPartyName())) {
            thirdPartyInfoList.add(thirdPartyInfo);
          }
        }
      }
      if (blockListJSONArray.length() > 0) {
        thirdPartyBlockInfos = new ArrayList<>();
        ThirdPartyBlockInfo thirdPartyBlockInfo;
        for (int i = 0, len = blockListJSONArray.length(); i < len; i++) {
          thirdPartyBlockInfo = new ThirdPartyBlockInfo();
          thirdPartyBlockInfo.decode(blockListJSONArray.optJSONObject(i));
          if (!TextUtils.isEmpty(thirdPartyBlockInfo.getBlockIdName())) {
            thirdPartyBlockInfos.add(thirdPartyBlockInfo);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (thirdPartyInfoList == null || thirdPartyInfoList.isEmpty()) {
      if (mSplashAdListener != null) {
        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
            "third party info parse error");
      }
      return;
    }
    if (thirdPartyBlockInfos == null || thirdPartyBlockInfos.isEmpty()) {
      if (mSplashAdListener != null) {
        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
            "third block info parse error");
      }
      return;
    }

    // Only the first block entry that survives the name filter takes part in the choice.
    ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfos.get(0);
    List<ThirdPartyBlockInfo.BlockConfig> configs = thirdPartyBlockInfo.getConfigs();
    if (configs == null || configs.isEmpty()) {
      if (mSplashAdListener != null) {
        mSplashAdListener
            .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                "List<ThirdPartyBlockInfo.BlockConfig> is empty");
      }
      return;
    }

    ThirdPartyBlockInfo.BlockConfig choseConfig = null;
    // With a single config it is used as is, whatever its rate.
    if (configs.size() == 1) {
      choseConfig = configs.get(0);
    }
    // Each slot of tempArray holds the running total of rates times 100, cut down to an int. With
    // rates 0.3 and 0.7, tempArray is [30, 100] and nextInt(100) returns 0 to 99. Values 0 to 29
    // pick the first config and 30 to 99 pick the second. totalRateInt must be positive, because
    // Random.nextInt throws IllegalArgumentException for zero or less. Rates only count to two
    // decimal places.
    if (configs.size() > 1) {
      // 按累计权重随机选取一个配置
      double total = 0;
      int totalRateInt = 0;
      int[] tempArray = new int[configs.size()];
      for (int i = 0; i < configs.size(); i++) {
        total = total + configs.get(i).getRate();
        tempArray[i] = (int) (total * 100);
        totalRateInt = tempArray[i];
      }
      Random rand = new Random();
      int randSeed = rand.nextInt(totalRateInt);
      // The last slot equals totalRateInt and randSeed is always below it, so this loop always
      // picks a config when the rates are positive.
      for (int i = 0; i < tempArray.length; i++) {
        if (randSeed < tempArray[i]) {
          choseConfig = configs.get(i);
          break;
        }
      }
    }
    ThirdPartyAppInfo choseThirdPartyInfo = null;
    if (null != choseConfig && choseConfig.getThirdPartyName() != null && !choseConfig
        .getThirdPartyName().isEmpty()) {
      // The loop does not break, so if several apps share the chosen name, the last one wins.
      // Every matching app still has its secret rewritten.
      for (ThirdPartyAppInfo thirdPartyAppInfo : thirdPartyInfoList) {
        if (choseConfig.getThirdPartyName().equals(thirdPartyAppInfo.getThirdPartyName())) {
          choseThirdPartyInfo = thirdPartyAppInfo;
          String appSecret = "";
          // Names ending in "_YS" get a JSON secret that bundles the real secret with the template
          // show time and URL from mGlobalConfig. If building the JSON throws, the secret becomes
          // "". The rewrite changes only this freshly decoded copy, so the stored preference is
          // unchanged.
          if (choseThirdPartyInfo.getThirdPartyName().endsWith("_YS")) {
            try {
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("appSecret", choseThirdPartyInfo.getThirdPartyAppsecret());
              jsonObject.put("time", mGlobalConfig.getTemplateShowTime());
              jsonObject.put("htmlUrl", mGlobalConfig.getTemplateUrl());
              appSecret = jsonObject.toString();
            } catch (JSONException e) {
              e.printStackTrace();
            }

          } else {
            appSecret = choseThirdPartyInfo.getThirdPartyAppsecret();
          }
          choseThirdPartyInfo.setThirdPartyAppsecret(appSecret);
        }
      }
    }

    // choseConfig is always non-null here, because choseThirdPartyInfo is only set inside the
    // check on choseConfig.
    if (null != choseThirdPartyInfo) {
      // mBlockId is kept in a field because both the platform preload and show need it later.
      mBlockId = choseConfig.getThirdBlockId();
      preload(choseThirdPartyInfo);
    } else {
      if (mSplashAdListener != null) {
        mSplashAdListener
            .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "server data is error");
      }
    }
  }

  /**
   * Returns null until preload has run. The name is set even when creating the platform fails.
   */
  public String getPlatformName() {
    return mPlatformName;
  }

  private void preload(ThirdPartyAppInfo choseThirdPartyInfo) {
    mPlatformName = choseThirdPartyInfo.getThirdPartyName();
    LogUtil.i(TAG, "chosePlatformName-->" + mPlatformName);
    final BaseSplashPlatform baseSplashPlatform = SplashFactory
        .createPlatform(choseThirdPartyInfo.getThirdPartyName());
    if (baseSplashPlatform == null) {
      if (mSplashAdListener != null) {
        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
            "Third party splash platform create failed!!!");
      }
      return;
    } else {
      // The timeout is posted before preload starts, so it also covers a platform that calls back
      // synchronously. The runnable is never removed. If ready or failure has already set the
      // flag, it does nothing. Otherwise it reports "preload time out", and a ready callback that
      // arrives later is ignored, so show is never called.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!preloadFinished) {
            preloadFinished = true;
            if (mSplashAdListener != null) {
              mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,"preload time out");
            }
          }
        }
      }, TimeUnit.SECONDS.toMillis(3));
      // The platform receives the secret that chosePlatformAndShow may have rewritten, not the
      // stored one.
      baseSplashPlatform
          .preload(mActivity, choseThirdPartyInfo.getThirdPartyAppkey(),
              choseThirdPartyInfo.getThirdPartyAppsecret(), mBlockId, mOurBlockId,
              new SplashAdListener() {
                @Override
                public void onAdsReady(String s) {
                  // Only the first settling event counts here. If the timeout has already fired,
                  // the ad is neither reported as ready nor shown.
                  if (!preloadFinished) {
                    preloadFinished = true;
                    if (mSplashAdListener != null) {
                      mSplashAdListener.onAdsReady(s);
                    }
                    show(baseSplashPlatform);
                  }
                }

                @Override
                public void onAdsPresent(String id) {
                  if (mSplashAdListener != null) {
                    // The id passed on here is replaced by mOurBlockId inside the wrapper
                    // listener.
                    mSplashAdListener.onAdsPresent(id);
                  }
                }

                @Override
                public void onAdSkip(long remainTime) {
                  if (mSplashAdListener != null) {
                    mSplashAdListener.onAdSkip(remainTime);
                  }
                }

                @Override
                public void onAdsClick(String id) {
                  if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsClick(id);
                  }
                }

                @Override
                public void onAdsDismissed(String id, ValretixAds.FinishState result) {
                  if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsDismissed(id, result);
                  }
                }

                @Override
                public void onAdsFailure(String id, ValretixAdsError valretixAdsError, String exception) {
                  // Failures are forwarded whether or not the flag was already set. A failure
                  // after the timeout therefore gives the caller a second failure callback.
                  if (!preloadFinished) {
                    preloadFinished = true;
                  }
                  if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(id, valretixAdsError, exception);
                  }
                }
              });
    }
  }

  private void show(BaseSplashPlatform baseSplashPlatform) {
    // The ad is shown only when the platform's status code for mOurBlockId equals 2. Any other
    // value reports "not ready".
    if (baseSplashPlatform.getStatusCode(mOurBlockId) == 2) {
      baseSplashPlatform.show(mContainer, mBlockId, mOurBlockId);
    } else {
      if (mSplashAdListener != null) {
        mSplashAdListener
            .onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "not ready");
      }
    }
  }

  /**
   * Looks up the manager registered in the constructor and caches it. If the lookup returns null,
   * it is tried again on the next call, and parseData then skips setServerInfo.
   */
  private SplashConfigManager getConfigProcessor() {
    if (mSplashConfigManager == null) {
      mSplashConfigManager =
          (SplashConfigManager) AdConfigAnalysis.getInstance()
              .getConfigProcessor(4);
    }
    return mSplashConfigManager;
  }
}
