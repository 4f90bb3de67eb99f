/*
 * Connects the Flutter method channel "torradex_plugin" to Android services: Logan file logging,
 * memory and CPU sampling, display refresh rate, two device-risk SDKs, copying images to the
 * clipboard, and ACTION_SEND sharing to fixed target apps. onMethodCall routes each call by name.
 * Blocking work runs on a lazily created single-thread worker (sExecutor), and replies are handed
 * to sMainExecutor so they run on the main looper. Nearly every handler reads mContext, so
 * onAttachedToEngine must run before any call. Methods prefixed "widget." and the static widget
 * entry points go to TBWidgetBridge, and the static ones use their own executor that detaching
 * never stops.
 */
package com.torradex.torradex_plugin;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.turingfd.sdk.pri_mini.ITuringDeviceInfoProvider;
import com.turingfd.sdk.pri_mini.ITuringPkgProvider;
import com.turingfd.sdk.pri_mini.ITuringPrivacyPolicy;
import com.turingfd.sdk.pri_mini.RiskDetectReq;
import com.turingfd.sdk.pri_mini.RiskDetectResp;
import com.turingfd.sdk.pri_mini.TuringRiskService;
import com.turingfd.sdk.pri_mini.TuringSDK;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance is bound per engine; its mutable fields are shared between the platform thread and
 * the worker thread, which is why several of them are volatile.
 */
public class TorradexPlugin implements FlutterPlugin, MethodCallHandler {
  private static final String TAG = "TorradexPlugin";

  /// Shared single-thread executor, lazily created by [checkAndInitExecutor].
  volatile Executor sExecutor;

  // TuringSDK init result. A failed init is retried on the next ensureTuringInited() call:
  //   - Fast-path: if cached ret == 0 → return immediately without acquiring the lock.
  //   - Slow-path: acquire lock, re-check, init if needed, store result, return.
  private volatile int mTuringInitRet = TURING_INIT_UNINITIALIZED;
  /**
   * Used both before the first attempt and after an init that threw, so requestId then replies
   * "Error: init -9999".
   */
  private static final int TURING_INIT_UNINITIALIZED = -9999;
  /**
   * Serializes init attempts only; reads outside it rely on mTuringInitRet being volatile.
   */
  private final Object mTuringInitLock = new Object();

  /** Initializes TuringSDK until it succeeds; failed attempts are retried on the next call.
   * Returns 0 on success; non-zero on init failure. Never throws —
   * any exception escaping the init is converted into a non-zero ret.
   * Callers: onAttachedToEngine(), requestId(). */
  private int ensureTuringInited() {
    if (mTuringInitRet == 0) return 0; // fast-path: already inited (no lock)
    synchronized (mTuringInitLock) {
      if (mTuringInitRet == 0) return 0; // double-check after lock
      int ret;
      try {
        ret = _initTuringSDK();
      } catch (Throwable t) {
        // Report an escaping exception as a failed init instead of propagating it.
        Log.e(TAG, "ensureTuringInited threw", t);
        ret = TURING_INIT_UNINITIALIZED;
      }
      // The result is stored even when it is a failure. Example: the first attempt returns 3, so 3
      // is stored, logged and returned, and the next requestId attempts init again because 3 is
      // not 0.
      mTuringInitRet = ret;
      if (ret != 0) {
        Log.w(TAG, "TuringSDK init failed, ret=" + ret + ", will retry on next requestId");
      }
      return ret;
    }
  }
  /**
   * Kept so detach can remove the stream handler from the same channel it was set on.
   */
  private EventChannel mThermalStatusChannel;
  /**
   * Serves as the thermal channel's stream handler and is also started by loganInit. Detach stops
   * it.
   */
  private TBPowerMetricMonitor mPowerMetricMonitor;
  /**
   * Created on the first startCpuMonitoring and then reused. stopCpuMonitoring replies null
   * without work while it is null.
   */
  private CpuStatsMonitor mCpuStatsMonitor;
  /**
   * Application context from the binding. It is null until onAttachedToEngine, and every handler
   * that touches services or files depends on it.
   */
  private Context mContext;

  private MethodChannel channel;

  /**
   * Every value in getMemoryInfo is integer-divided by this, so 4194304 becomes 4096 and any
   * remainder is dropped. An appRssMemory of -1 becomes 0 because Java division truncates toward
   * zero.
   */
  private static final long kbToMb = 1024;

  /**
   * LINE package name.
   */
  private static final String LINE_ANDROID_PACKAGE = "jp.naver.line.android";
  /**
   * These package constants go to Intent.setPackage, so the system delivers the share only to that
   * app and never shows a chooser.
   */
  private static final String TWITTER_ANDROID_PACKAGE = "com.twitter.android";
  private static final String FACEBOOK_KATANA_PACKAGE = "com.facebook.katana";
  private static final String TELEGRAM_ANDROID_PACKAGE = "org.telegram.messenger";

  /**
   * Minimal valid 1x1 PNG used only by {@link #computeIsCopyImageToClipboardSupportedInternal} to
   * probe the FileProvider path. Its content is not checked; the probe only needs a well-formed PNG.
   */
  private static final byte[] CLIPBOARD_PROBE_PNG = new byte[]{
    (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A,
    0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52,
    0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01,
    0x08, 0x06, 0x00, 0x00, 0x00, 0x1F, 0x15, (byte) 0xC4,
    (byte) 0x89, 0x00, 0x00, 0x00, 0x0A, 0x49, 0x44, 0x41,
    0x54, 0x78, (byte) 0x9C, 0x63, 0x00, 0x01, 0x00, 0x00,
    0x05, 0x00, 0x01, 0x0D, 0x0A, 0x2D, (byte) 0xB4, 0x00,
    0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE,
    0x42, 0x60, (byte) 0x82,
  };

  /**
   * Runs the command inline when the caller is already on the main looper and otherwise posts it
   * to a main-looper Handler. A reply made from the platform thread is therefore sent at once,
   * while one made from the worker is queued.
   */
  private static final Executor sMainExecutor = new Executor() {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        command.run();
      } else {
        mMainHandler.post(command);
      }
    }
  };
  /**
   * A static worker separate from sExecutor. It is never shut down, so claimWidgetRefresh and
   * reconcileWidgetSources work without an attached engine, and their tasks run one at a time in
   * submission order.
   */
  private static final Executor sWidgetRefreshExecutor =
      Executors.newSingleThreadExecutor(
          runnable -> new Thread(runnable, "widget-refresh-claim"));

  /**
   * Registers the call handler, builds the thermal event channel, and attempts TuringSDK init on
   * the attaching thread. The init result is ignored here because only requestId needs it, and
   * requestId retries.
   */
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // Init the app channel
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "torradex_plugin");
    channel.setMethodCallHandler(this);

    // Init the thermal channel
    mContext = flutterPluginBinding.getApplicationContext();
    mPowerMetricMonitor = new TBPowerMetricMonitor(mContext);
    mThermalStatusChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "torradex_plugin/thermal_status");
    // Once this is set, a Dart listener on "torradex_plugin/thermal_status" is served by the power
    // monitor's stream-handler callbacks.
    mThermalStatusChannel.setStreamHandler(mPowerMetricMonitor);
  
    // Initialize TuringSDK up front; requestId() retries if this fails.
    ensureTuringInited();
  }

  /**
   * Routes each call by name. Handlers either reply on the calling thread or move the work to
   * sExecutor and reply through sMainExecutor. Any method a handler does not recognize gets
   * notImplemented.
   */
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // The prefix test comes before the switch, so any name starting with "widget." is handled by
    // TBWidgetBridge on the worker. Its return value becomes the reply, and any Exception becomes
    // the error code "widget_storage".
    if (call.method.startsWith("widget.")) {
      checkAndInitExecutor();
      sExecutor.execute(() -> {
        try {
          Object widgetResult = TBWidgetBridge.handle(mContext, call);
          sMainExecutor.execute(() -> result.success(widgetResult));
        } catch (Exception e) {
          sMainExecutor.execute(() ->
              result.error("widget_storage", "Widget storage unavailable", null));
        }
      });
      return;
    }
    switch (call.method) {
    case "getPlatformVersion":
      result.success("Android " + android.os.Build.VERSION.RELEASE);
      break;
    case "requestId":
      requestId(result);
      break;
    case "loganInit":
      loganInit(call.arguments(), result);
      break;
    case "loganLogDirectory":
      loganLogDirectory(call.arguments(), result);
      break;
    case "log":
      log(call.arguments(), result);
      break;
    case "flush":
      flush(result);
      break;
    case "cleanAllLogs":
      cleanAllLog(result);
      break;
    case "getAllFilesInfo":
      getAllFileInfo(call.arguments(), result);
      break;
    case "getDeviceRefreshRate":
      getDeviceRefreshRate(result);
      break;
    case "getMemoryInfo":
      getMemoryInfo(result);
      break;
    case "startCpuMonitoring":
      startCpuMonitoring(call.arguments(), result);
      break;
    case "stopCpuMonitoring":
      stopCpuMonitoring(result);
      break;
    case "oslRiskInit":
      // Boolean.TRUE.equals turns a missing, null or non-boolean "sandbox" argument into false.
      oslRiskInit(Boolean.TRUE.equals(call.argument("sandbox")), result);
      break;
    case "getOslRiskDeviceToken":
      getOslRiskDeviceToken(Boolean.TRUE.equals(call.argument("sandbox")), result);
      break;
    case "isCopyImageToClipboardSupported":
      isCopyImageToClipboardSupported(result);
      break;
    case "shareToFacebookAndroid":
      shareToFacebookAndroid(call, result);
      break;
    case "shareToTwitterAndroid":
      shareToTwitterAndroid(call, result);
      break;
    case "shareToTelegramAndroid":
      shareToTelegramAndroid(call, result);
      break;
    case "shareLocalImageToLine":
      shareLocalImageToLine(call, result);
      break;
    case "copyImageToClipboard":
      copyImageToClipboard(call, result);
      break;
    case "getSystemLocale":
      getSystemLocale(result);
      break;
    default:
      result.notImplemented();
    }
  }

  /**
   * Releases the channels and monitors, then retires the worker. ExecutorService.shutdown lets
   * already queued tasks finish but rejects new ones, and the field is cleared so a later
   * checkAndInitExecutor builds a fresh worker.
   */
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    mThermalStatusChannel.setStreamHandler(null);
    if (mCpuStatsMonitor != null)
      mCpuStatsMonitor.stop();
    if (mPowerMetricMonitor != null)
      mPowerMetricMonitor.stop();
    // Locks the same monitor as checkAndInitExecutor, so creating the executor and clearing it
    // cannot interleave.
    synchronized (this) {
      // The instanceof check is needed because the field is typed as a plain Executor.
      if (sExecutor instanceof ExecutorService) ((ExecutorService) sExecutor).shutdown();
      sExecutor = null;
    }
  }

  /**
   * Worker tasks reply through this so that result.success runs on the main looper.
   */
  private void replyOnMainThread(Result result, Object reply) {
    sMainExecutor.execute(() -> result.success(reply));
  }

  private void getSystemLocale(Result result) {
    // Joins language and country with a hyphen, e.g. "en-US". A locale with no country yields
    // "en-".
    result.success(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
  }

  /// Lazily initialize the Executor instance.
  private void checkAndInitExecutor() {
    if (null != sExecutor) return;
    synchronized (this) {
      if (null != sExecutor) return;
      sExecutor = Executors.newSingleThreadExecutor(
        runnable -> new Thread(runnable, "flutter-plugin-thread")
      );
    }
  }

  private void getAllFileInfo(Object arguments, Result result) {
    // The arguments are ignored; Logan returns the file info directly.
    result.success(Logan.getAllFilesInfo());
  }

  /**
   * Set only when loganInit gets past validation. Until then loganLogDirectory replies null and
   * cleanAllLog does nothing.
   */
  private String mLoganFilePath;

  private void loganLogDirectory(Object arguments, Result result) {
    result.success(mLoganFilePath);
  }

  /**
   * Replies false when there is no external files directory, or when aesKey or aesIv is missing or
   * empty, because both are required. maxFileLen and maxDay are optional builder settings. On
   * success it initializes Logan, starts the power monitor and replies true.
   */
  private void loganInit(Object arguments, Result result) {
    File externalFilesDir = mContext.getExternalFilesDir(null);
    if (null == externalFilesDir) {
      result.success(false);
      return;
    }
    LoganConfig.Builder builder = new LoganConfig.Builder();
    String aesKey = "";
    String aesIv = "";
    if (arguments instanceof Map) {
      Map<?, ?> argsMap = (Map<?, ?>)arguments;
      Long maxFileLen = Utils.getLong(argsMap, "maxFileLen");
      if (null != maxFileLen) builder.setMaxFile(maxFileLen);
      String aesKeyTmp = Utils.getString(argsMap, "aesKey");
      if (Utils.isNotEmpty(aesKeyTmp)) aesKey = aesKeyTmp;
      String aesIvTmp = Utils.getString(argsMap, "aesIv");
      if (Utils.isNotEmpty(aesIvTmp)) aesIv = aesIvTmp;
      Integer maxDay = Utils.getInt(argsMap, "maxDay");
      if (null != maxDay) builder.setDay(maxDay);
    }
    // Validation runs after parsing, so a map with only maxFileLen still fails here.
    if (Utils.isEmpty(aesKey) || Utils.isEmpty(aesIv)) {
      result.success(false);
      return;
    }
    // Assigned only after validation, so a rejected call leaves any earlier path unchanged. The
    // log path is under the external files directory, and the cache path is under the internal
    // files directory.
    mLoganFilePath = externalFilesDir.getAbsolutePath() + File.separator + "LoganLoggerv3";
    LoganConfig loganConfig = builder
            .setCachePath(mContext.getFilesDir().getAbsolutePath())
            .setPath(mLoganFilePath)
            .setEncryptKey16(aesKey.getBytes())
            .setEncryptIV16(aesIv.getBytes())
            .build();
    Logan.init(loganConfig);
    // Covers a call made when the monitor was never created, then starts it whether it is new or
    // existing.
    if (null == mPowerMetricMonitor) mPowerMetricMonitor = new TBPowerMetricMonitor(mContext);
    mPowerMetricMonitor.start();
    result.success(true);
  }

  /**
   * Writes one entry only when "log" is non-empty and "type" is present. Otherwise it drops the
   * entry silently, and it always replies null.
   */
  private void log(Object arguments, Result result) {
    if (arguments instanceof Map) {
      Map<?, ?> argsMap = (Map<?, ?>)arguments;
      String log = Utils.getString(argsMap, "log");
      Integer type = Utils.getInt(argsMap, "type");
      if (Utils.isNotEmpty(log) && null != type) Logan.w(log, type);
    }
    result.success(null);
  }

  private void flush(Result result) {
    // Calls Logan's flush on the calling thread.
    Logan.f();
    result.success(null);
  }

  /**
   * Deletes the contents under mLoganFilePath on the worker thread. The reply sits in finally, so
   * the caller always receives null, even when the deletion throws.
   */
  private void cleanAllLog(Result result) {
    if (Utils.isEmpty(mLoganFilePath)) {
      result.success(null);
      return;
    }
    checkAndInitExecutor();
    sExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          File file = new File(mLoganFilePath);
          Utils.deleteRecursive(file, false);
        } catch (Exception ignore) {
        } finally {
          replyOnMainThread(result, null);
        }
      }
    });
  }

  private void getDeviceRefreshRate(Result result) {
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    // The refresh rate of the default display, a float, is sent back through sMainExecutor even
    // though this already runs on the calling thread.
    replyOnMainThread(result, windowManager.getDefaultDisplay().getRefreshRate());
  }

  /**
   * Helper method to initialize the TuringSDK.
   */
  private int _initTuringSDK() {
    return TuringSDK.createConf(mContext, new ITuringPrivacyPolicy() {
      @Override public boolean userAgreement() { return true; }
    }).channel(400073).hostUrl("https://www.turingfraud.net")
    .turingDeviceInfoProvider(new ITuringDeviceInfoProvider() {
      public String getImei() {
          return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
      public String getImsi() {
          return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      }
      public String getAndroidId() {
          return android.provider.Settings.System.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
      }
    }).turingPkgProvider(new ITuringPkgProvider() {
      // Any Throwable during enumeration is swallowed, so the SDK receives whatever names were
      // collected, possibly an empty list.
      @Override public List<String> getPkgs() {
        List<String> pkgList = new ArrayList<String>();
        try {
          PackageManager manager = mContext.getPackageManager();
          List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
          for (PackageInfo installedPackage : installedPackages) {
            pkgList.add(installedPackage.packageName);
          }
        } catch (Throwable t) {}
        return pkgList;
      }
    }).enableClickRisk().enableDRM().build().init();
  }

  /**
   * Runs on the worker, retries init first, and always replies with a String, never with
   * result.error. The reply is a device token on success, "Error: init <code>" when init fails
   * (e.g. "Error: init 5"), or "Error: <code>" when detection fails, so callers tell them apart by
   * prefix.
   */
  private void requestId(Result result) {
    checkAndInitExecutor();
    sExecutor.execute(new Runnable() {
      @Override
      public void run() {
        int initRet = ensureTuringInited();
        if (initRet != 0) {
          // Report the init failure code to the caller.
          replyOnMainThread(result, "Error: init " + initRet);
          return;
        }
        // Runs on the worker thread, so the main thread is not held while detection completes.
        RiskDetectResp riskDetectResponse = TuringRiskService.reqRiskDetectV3(new RiskDetectReq.Builder().build());
        if (riskDetectResponse.getErrorCode() == 0) {
          replyOnMainThread(result, riskDetectResponse.getDeviceToken());
        } else {
          replyOnMainThread(result, "Error: " + riskDetectResponse.getErrorCode());
        }
      }
    });
  }

  /**
   * Reuses one monitor across calls. The interval is applied only when "monitor_interval" is an
   * int, so an earlier interval stays in effect otherwise.
   */
  private void startCpuMonitoring(Object arguments, Result result) {
    if (null == mCpuStatsMonitor) mCpuStatsMonitor = new CpuStatsMonitor();
    if (arguments instanceof Map) {
      Map<?, ?> argsMap = (Map<?, ?>)arguments;
      Integer monitorInterval = Utils.getInt(argsMap, "monitor_interval");
      if (null != monitorInterval) mCpuStatsMonitor.setMonitorInterval(monitorInterval);
    }
    mCpuStatsMonitor.startMonitoring();
    replyOnMainThread(result, null);
  }

  /**
   * Stops sampling on the worker and replies with a map: "cpuDatas" holds the copied samples,
   * empty when stopMonitoring returns null, and "cores" holds the monitor's core count.
   */
  private void stopCpuMonitoring(Result result) {
    if (null == mCpuStatsMonitor) {
      result.success(null);
      return;
    }
    checkAndInitExecutor();
    sExecutor.execute(() -> {
      List<Double> cpuDatas = mCpuStatsMonitor.stopMonitoring();
      // Copy the samples while holding the list's lock.
      List<Double> safeCpuDatas = new ArrayList<>();
      if (null != cpuDatas) {
        // Locking the returned list excludes only writers that synchronize on that same list.
        synchronized (cpuDatas) {
          safeCpuDatas.addAll(cpuDatas);
        }
      }
      // The double-brace initializer is an anonymous HashMap subclass; the codec serializes it
      // like any other Map.
      Map<String, Object> stats = new HashMap<String, Object>() {{
        put("cpuDatas", safeCpuDatas);
        put("cores", mCpuStatsMonitor.getCpuCores());
      }};
      replyOnMainThread(result, stats);
    });
  }

  /**
   * Collects every figure on the worker and replies with one ordered map; any Exception along the
   * way makes the reply null.
   */
  private void getMemoryInfo(Result result) {
    checkAndInitExecutor();
    sExecutor.execute(() -> {
      try {
        long totalMemory = MemoryStats.getTotalMemory(mContext.getApplicationContext());
        long freeMemory = MemoryStats.getAvailMem(mContext.getApplicationContext());

        MemoryStats.StatmInfo statmInfo = MemoryStats.getStatmInfo();
        // The -1 marks a missing statm reading. After the division below it is sent as 0.
        long appRssMemory = null == statmInfo ? -1 : statmInfo.rssMemory;

        long lowMemoryThreshold = MemoryStats.getLowMemoryThreshold(mContext.getApplicationContext());
        boolean isLowMemory = MemoryStats.isLowMemory(mContext.getApplicationContext());
        long appMaxMemory = MemoryStats.getMemoryClass(mContext.getApplicationContext());

        long nativeHeap = MemoryStats.getNativeHeap();

        // LinkedHashMap keeps insertion order, so keys reach Dart in the order written here.
        Map<String, Object> memoryInfo = new LinkedHashMap<String, Object>() {{
          put("totalMemory", totalMemory / kbToMb);
          put("freeMemory", freeMemory / kbToMb);
          put("lowMemoryThreshold", lowMemoryThreshold / kbToMb);
          put("isLowMemory", isLowMemory);
          put("appRssMemory", appRssMemory / kbToMb);
          put("nativeHeap", nativeHeap / kbToMb);
          put("appMaxMemory", appMaxMemory / kbToMb);
        }};
        replyOnMainThread(result, memoryInfo);
      } catch (Exception ignore) {
        replyOnMainThread(result, null);
      }
    });
  }

  /**
   * Set right after init returns. oslRiskInit and getOslRiskDeviceToken both check it, so
   * whichever runs first picks the sandbox mode, and later sandbox values are ignored.
   */
  private volatile boolean oslRiskInited = false;

  /**
   * Initializes the payment-risk SDK on the calling thread with mode 1 for sandbox and 0
   * otherwise, and replies true. When the flag is already set it replies true without calling
   * init.
   */
  private void oslRiskInit(boolean sandbox, Result result) {
    if (oslRiskInited) {
      replyOnMainThread(result, true);
      return;
    }
    checkAndInitExecutor();
    com.calneren.pay.risk.sdk.OslPayRiskSDK.INSTANCE.init(
            (android.app.Application) mContext.getApplicationContext(),
            sandbox ? 1 : 0);
    oslRiskInited = true;
    replyOnMainThread(result, true);
  }

  /**
   * Inits the SDK on demand, then calls a Kotlin suspend function from Java by passing a
   * hand-built Continuation. Either path ends in one reply: the clientInfoToken string on success,
   * or null.
   */
  private void getOslRiskDeviceToken(boolean sandbox, Result result) {
    checkAndInitExecutor();
    if (!oslRiskInited) {
      com.calneren.pay.risk.sdk.OslPayRiskSDK.INSTANCE.init(
              (android.app.Application) mContext.getApplicationContext(),
              sandbox ? 1 : 0);
      oslRiskInited = true;
    }
    sExecutor.execute(() -> {
      try {
        kotlin.coroutines.Continuation<com.calneren.pay.risk.sdk.model.ResultData<com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse>> continuation =
                new kotlin.coroutines.Continuation<com.calneren.pay.risk.sdk.model.ResultData<com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse>>() {
                  @Override
                  public kotlin.coroutines.CoroutineContext getContext() {
                    return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                  }

                  @Override
                  public void resumeWith(Object response) {
                    // Only a Success result gives a token; any other ResultData subtype replies
                    // null.
                    if (response instanceof com.calneren.pay.risk.sdk.model.ResultData.Success) {
                      com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse data =
                              (com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse)
                                      ((com.calneren.pay.risk.sdk.model.ResultData.Success<?>) response).getData();
                      replyOnMainThread(result, data.getClientInfoToken());
                    } else {
                      replyOnMainThread(result, null);
                    }
                  }
                };
        // A call that finishes without suspending returns its result instead of resuming.
        Object token = com.calneren.pay.risk.sdk.control.OSLPayRiskControl.INSTANCE.getClientInfoToken(continuation);
        if (token != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) continuation.resumeWith(token);
      } catch (Exception e) {
        replyOnMainThread(result, null);
      }
    });
  }

  /**
   * Runs the probe on the worker; any Throwable, including unchecked errors from the probe, makes
   * the reply false.
   */
  private void isCopyImageToClipboardSupported(Result result) {
    checkAndInitExecutor();
    sExecutor.execute(() -> {
      boolean supported = false;
      try {
        supported = computeIsCopyImageToClipboardSupportedInternal();
      } catch (Throwable ignore) {
        // Any probe failure is reported as unsupported.
        supported = false;
      }
      replyOnMainThread(result, supported);
    });
  }

  /**
   * Probes whether an image can be put on the clipboard by writing a tiny PNG to the cache
   * and asking the app's FileProvider for a content Uri for it. The probe file is always deleted.
   */
  private boolean computeIsCopyImageToClipboardSupportedInternal() {
    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    if (null == clipboardManager) return false;

    // This is the same cache subdirectory that copyImageToClipboard uses, so a true result shows
    // the FileProvider covers the path those copies are written to.
    File directory = new File(mContext.getCacheDir(), "clipboard");
    if (!directory.exists() && !directory.mkdirs()) return false;

    // A fixed name is reused for every probe; probes run one at a time on the single worker, and
    // each one deletes its file in finally.
    File probe = new File(directory, ".clipboard_capability_probe.png");
    try {
      try (FileOutputStream outputStream = new FileOutputStream(probe)) {
        outputStream.write(CLIPBOARD_PROBE_PNG);
      }
      String authority = mContext.getPackageName() + ".fileprovider";
      Uri uri = androidx.core.content.FileProvider.getUriForFile(mContext, authority, probe);
      // FileProvider.getUriForFile throws IllegalArgumentException for a file outside its
      // configured roots, and that lands in the catch below.
      return null != uri;
    } catch (IOException | IllegalArgumentException | SecurityException ignore) {
      // Write or FileProvider failure: not supported.
      return false;
    } finally {
      if (probe.exists()) probe.delete();
    }
  }

  /**
   * Shared ACTION_SEND helper for Twitter, Facebook and Telegram.
   *
   * <p>With an image path the image is sent as {@code EXTRA_STREAM} (a content:// Uri is used
   * as is, a file path is exposed through the app's FileProvider), with {@code EXTRA_TEXT}
   * added when a body is given. Without an image only the body is sent as {@code text/plain}.
   * Replies false when both are empty, the file does not exist, or the target app cannot be
   * started.</p>
   *
   * @param packageName          target Android package (e.g. {@code com.twitter.android})
   * @param displayName          human-readable name for log messages (e.g. {@code "Twitter"})
   */
  private void shareActionSendWithBodyImagePathPackage(
      MethodCall call, Result result, String packageName, String displayName
  ) {
    // Non-String values for "body" or "imagePath" are treated as absent; a non-map argument leaves
    // body empty and imagePath null.
    Object argsObj = call.arguments;
    String body = "";
    String imagePath = null;
    if (argsObj instanceof Map) {
      Map<?, ?> args = (Map<?, ?>) argsObj;
      Object bodyObj = args.get("body");
      if (bodyObj instanceof String) body = (String) bodyObj;
      Object imagePathObj = args.get("imagePath");
      if (imagePathObj instanceof String) imagePath = (String) imagePathObj;
    }
    final boolean hasImagePath = imagePath != null && !imagePath.isEmpty();
    final boolean hasBody = body != null && !body.isEmpty();

    // At least one of body / imagePath must be non-empty.
    if (!hasImagePath && !hasBody) {
      result.success(false);
      return;
    }

    final boolean isContentUri =
        hasImagePath && imagePath.startsWith("content://");

    // For a file path validate existence here; a content:// Uri is left to the ContentResolver.
    if (hasImagePath && !isContentUri) {
      File imageFile = new File(imagePath);
      if (!imageFile.exists() || !imageFile.isFile()) {
        result.success(false);
        return;
      }
    }

    try {
      Intent intent;
      if (hasImagePath) {
        Uri contentUri;
        String mimeType;
        if (isContentUri) {
          // content:// Uri: ask the ContentResolver for the MIME type, falling back to image/*.
          contentUri = Uri.parse(imagePath);
          String resolvedMime = mContext.getContentResolver().getType(contentUri);
          mimeType = (resolvedMime != null && !resolvedMime.isEmpty()) ? resolvedMime : "image/*";
        } else {
          // File path: expose it through the FileProvider and derive the MIME type from the extension.
          File imageFile = new File(imagePath);
          String authority = mContext.getPackageName() + ".fileprovider";
          contentUri = androidx.core.content.FileProvider.getUriForFile(mContext, authority, imageFile);
          String lower = imageFile.getName().toLowerCase(Locale.US);
          if (lower.endsWith(".png")) mimeType = "image/png";
          else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) mimeType = "image/jpeg";
          else if (lower.endsWith(".webp")) mimeType = "image/webp";
          else mimeType = "image/*";
        }
        intent = new Intent(Intent.ACTION_SEND);
        // The MIME type set here steers the target app, and the Uri is passed unchanged in
        // EXTRA_STREAM.
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        if (hasBody) intent.putExtra(Intent.EXTRA_TEXT, body);
        // Attach the Uri as ClipData too so the read grant travels with the intent.
        intent.setClipData(ClipData.newUri(mContext.getContentResolver(), "", contentUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Additionally grant read access to the target package explicitly.
        try {
          mContext.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable grantErr) {
          // Continue with the intent's own grant flag.
          Log.w(TAG, "shareActionSend grantUriPermission " + displayName, grantErr);
        }
      } else {
        intent = new Intent(Intent.ACTION_SEND);
        // Text-only shares reach this branch only when hasBody is true, because the empty-both
        // case already returned.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
      }
      // Pin the target package; startActivity throws ActivityNotFoundException if it is not installed.
      intent.setPackage(packageName);
      // FLAG_ACTIVITY_NEW_TASK is required because mContext is an application context, not an
      // Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
      result.success(true);
    } catch (ActivityNotFoundException e) {
      Log.e(TAG, "shareActionSend " + displayName + " target not installed", e);
      result.success(false);
    } catch (Throwable e) {
      Log.e(TAG, "shareActionSend " + displayName + " failed", e);
      result.success(false);
    }
  }

  /**
   * Route the incoming method call to the shared ACTION_SEND helper with the
   * appropriate per-platform package name.
   */
  private void shareToTwitterAndroid(MethodCall call, Result result) {
    // Each share wrapper differs only in the package constant and the name used in log messages.
    shareActionSendWithBodyImagePathPackage(call, result, TWITTER_ANDROID_PACKAGE, "Twitter");
  }

  private void shareToFacebookAndroid(MethodCall call, Result result) {
    shareActionSendWithBodyImagePathPackage(call, result, FACEBOOK_KATANA_PACKAGE, "Facebook");
  }

  private void shareToTelegramAndroid(MethodCall call,  Result result) {
    shareActionSendWithBodyImagePathPackage(call, result, TELEGRAM_ANDROID_PACKAGE, "Telegram");
  }

  /**
   * Shares a local image file to LINE via {@code Intent#ACTION_SEND}, exposing it through the
   * app's FileProvider.
   *
   * <p><b>Reply:</b> true once startActivity completed; false when the argument is not a path
   * to an existing file, LINE is not installed, or the share fails otherwise.</p>
   */
  private void shareLocalImageToLine(MethodCall call, Result result) {
    // Unlike the other share methods, the argument must be the path itself as a bare String, not a
    // map.
    Object duplicateInputError = call.arguments;
    if (!(duplicateInputError instanceof String)) {
      result.success(false);
      return;
    }
    String path = (String) duplicateInputError;
    if (path == null || path.isEmpty()) {
      result.success(false);
      return;
    }
    // Only existing regular files pass; directories and missing paths reply false before any
    // intent is built.
    File copiedFile = new File(path);
    if (!copiedFile.exists() || !copiedFile.isFile()) {
      result.success(false);
      return;
    }
    try {
      String authority = mContext.getPackageName() + ".fileprovider";
      Uri uri = androidx.core.content.FileProvider.getUriForFile(mContext, authority, copiedFile);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      intent.setPackage(LINE_ANDROID_PACKAGE);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setClipData(ClipData.newUri(mContext.getContentResolver(), "", uri));
      mContext.startActivity(intent);
      result.success(true);
    } catch (ActivityNotFoundException e) {
      // LINE not installed.
      Log.e(TAG, "shareLocalImageToLine LINE not installed", e);
      result.success(false);
    } catch (Throwable anyError) {
      // Includes IllegalArgumentException from getUriForFile for paths outside the provider's roots.
      Log.e(TAG, "shareLocalImageToLine failed", anyError);
      result.success(false);
    }
  }

  /**
   * Requires a non-empty byte[] argument (a Dart Uint8List arrives as byte[]). It writes the bytes
   * to a cache file on the worker, then sets a content Uri clip on the main thread, replying true
   * only after setPrimaryClip succeeds.
   */
  private void copyImageToClipboard(MethodCall call, Result result) {
    Object argsObj = call.arguments;
    if (!(argsObj instanceof byte[])) {
      result.success(false);
      return;
    }
    byte[] bytes = (byte[]) argsObj;
    if (bytes.length == 0) {
      result.success(false);
      return;
    }

    checkAndInitExecutor();
    sExecutor.execute(() -> {
      try {
        File dir = new File(mContext.getCacheDir(), "clipboard");
        if (!dir.exists() && !dir.mkdirs()) {
          replyOnMainThread(result, false);
          return;
        }
        // The millisecond timestamp gives each copy its own name, and the ".png" suffix is added
        // whatever the bytes contain. The file is not deleted here because the clip refers to it
        // through its Uri.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
          fileOutputStream.write(bytes);
        }
        String authority = mContext.getPackageName() + ".fileprovider";
        Uri uri = androidx.core.content.FileProvider.getUriForFile(mContext, authority, file);
        // The clipboard update and the reply both run through sMainExecutor, so a failure there is
        // caught in this inner block rather than by the worker's catch.
        sMainExecutor.execute(() -> {
          try {
            ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null == manager) {
              result.success(false);
              return;
            }
            manager.setPrimaryClip(ClipData.newUri(mContext.getContentResolver(), "Image", uri));
            result.success(true);
          } catch (Exception e) {
            result.success(false);
          }
        });
      } catch (IOException | IllegalArgumentException ignore) {
        replyOnMainThread(result, false);
      }
    });
  }

  /**
   * Always invoked on the main looper, through sMainExecutor.
   */
  public interface WidgetRefreshCallback {
    void onComplete(boolean claimed);
  }

  /**
   * A static entry point, usable without an attached plugin instance. The application context is
   * taken on the caller's thread, then claimRefresh runs on the widget worker with the current
   * time in milliseconds. Any Exception becomes false, and only its class name is logged.
   */
  public static void claimWidgetRefresh(
      Context context, String sourceId, int widgetId, WidgetRefreshCallback callback) {
    Context appContext = context.getApplicationContext();
    sWidgetRefreshExecutor.execute(() -> {
      boolean claimed;
      try {
        claimed = TBWidgetBridge.claimRefresh(
            appContext, sourceId, widgetId, System.currentTimeMillis());
      } catch (Exception e) {
        Log.w(TAG, "Widget refresh claim failed: " + e.getClass().getSimpleName());
        claimed = false;
      }
      // The effectively final copy lets the main-thread lambda capture the value assigned in the
      // try or the catch.
      boolean finalClaimed = claimed;
      sMainExecutor.execute(() -> callback.onComplete(finalClaimed));
    });
  }

  /**
   * Reconciles stored widget sources against the active ids on the widget worker. onComplete sits
   * in finally and is posted to the main looper, so it runs once even when cleanup throws; a
   * failure is logged by exception class name only.
   */
  public static void reconcileWidgetSources(
      Context context, List<String> activeSourceIds, Runnable onComplete) {
    sWidgetRefreshExecutor.execute(() -> {
      try {
        TBWidgetBridge.reconcileSources(context.getApplicationContext(), activeSourceIds);
      } catch (Exception e) {
        Log.w(TAG, "Widget cleanup failed: " + e.getClass().getSimpleName());
      } finally {
        sMainExecutor.execute(onComplete);
      }
    });
  }
}
