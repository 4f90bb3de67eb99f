/*
 * Collects facts about the host app and the device for the SDK. Most values are read once, on
 * first access, through lazy properties and then served from memory for the rest of the process.
 * Any value that needs a Context reads OslPayRiskSDK.context, so that context must be set before
 * such a getter is first called. The user agent is also stored through PreferenceCache, while the
 * device ID is only read from it and never computed here. Dark mode is not cached and is worked
 * out on every call.
 */
package com.calneren.pay.risk.sdk.utils

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatDelegate
import com.calneren.pay.risk.sdk.OslPayRiskSDK
import java.util.TimeZone

object DeviceInfo {
    /**
     * 屏幕高度（像素）
     */
    private val screenHeight = lazy { readScreenHeight() }

    /**
     * 屏幕宽度（像素）
     */
    private val screenWidth = lazy { readScreenWidth() }


    /**    *    宿主 App 的版本名称 */
    private val versionName = lazy { getVersionName() }


    /**    * 宿主 App 的版本号 */
    private val versionCode = lazy { getVersionCode() }

    /**    * 宿主 App 名称 */
    private val appLabel = lazy { getAppLabel() }


    /**    * Android SDK 版本号（Build.VERSION.SDK_INT） */
    private val sdkIntText = lazy { getSdkIntText() }

    /**    * Android 发行版本（如 13, 14） */
    private val release = lazy { getRelease() }

    /**    * 设备品牌（如 samsung, huawei） */
    private val brand = lazy { getBrand() }

    /**    * 设备型号（如 Pixel 6, Mi 12） */
    private val model = lazy { getModel() }

    /**    * 客户端时区（IANA 格式） */
    private val timeZoneId = lazy { readTimeZoneId() }

    /**    * 浏览器或系统 User-Agent */
    private val userAgent = lazy { readUserAgent() }

    /**    * 设备ID */
    fun getDeviceId(): String {
        // An absent key yields the empty string, so callers must treat "" as meaning no stored ID.
        return PreferenceCache.getPref("SP_KEY_DEVICE_ID") ?: ""
    }

    fun getCachedAppLabel(): String {
        return appLabel.value
    }

    private fun getSdkIntText(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    private fun readUserAgent(): String {
        // The stored value is checked first, so the WebView lookup, which needs a context, runs
        // only when nothing non-empty has been stored.
        var ua = PreferenceCache.getPref("SP_KEY_USER_AGENT") ?: ""
        if (!TextUtils.isEmpty(ua)) {
            return ua
        }
        try {
            ua = WebSettings.getDefaultUserAgent(OslPayRiskSDK.context)
        } catch (ex: Exception) {
            // Falls back to the JVM's http.agent system property when the WebView lookup throws.
            ua = System.getProperty("http.agent")
        }
        // 缓存一下
        PreferenceCache.putPref("SP_KEY_USER_AGENT", ua)
        return ua
    }

    private fun readTimeZoneId(): String {
        // The zone is captured once, lazily, so a time zone change later in the process is not
        // seen through getCachedTimeZoneId.
        return TimeZone.getDefault().id
    }

    fun getCachedSdkInt(): String {
        return sdkIntText.value
    }

    private fun getRelease(): String {
        return Build.VERSION.RELEASE
    }

    fun getCachedVersionName(): String {
        return versionName.value
    }

    private fun getAppLabel(): String {
        val context = OslPayRiskSDK.context
        val packageName = context.packageName
        val packageManager = context.packageManager

        try {
            // API 33 and later need the PackageInfoFlags overload, while older levels use the
            // deprecated int form; 0 requests no extra data.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            }

            // applicationInfo is nullable on PackageInfo, so a missing one gives the same "Unknown
            // App" placeholder as an unknown package.
            val applicationInfo = packageInfo.applicationInfo ?: return "Unknown App"

            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return "Unknown App"
        }
    }

    private fun getVersionCode(): Long {
        val context = OslPayRiskSDK.context
        val packageName = context.packageName
        val packageManager = context.packageManager

        try {
            val info = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    packageManager.getPackageInfo(
                        packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )
                }

                else -> {
                    @Suppress("DEPRECATION")
                    packageManager.getPackageInfo(packageName, 0)
                }
            }

            // longVersionCode exists from API 28 and also carries the major code; before that only
            // the int versionCode is available, widened to Long.
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    // API 28 及更新
                    info.longVersionCode
                }

                else -> {
                    // API < 28，使用弃用的 versionCode，提升为 Long
                    @Suppress("DEPRECATION")
                    info.versionCode.toLong()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // 0 marks a package that could not be looked up.
            return 0
        }
    }

    private fun readScreenWidth(): Int {
        // The size comes from the display metrics at first access, so later rotations or resizes
        // are not reflected in the cached value.
        val dm = OslPayRiskSDK.context.resources.displayMetrics
        return dm.widthPixels
    }

    private fun getVersionName(): String {
        val context = OslPayRiskSDK.context
        val packageName = context.packageName
        val packageManager = context.packageManager

        return try {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            }

            // Both a null versionName and an unknown package report "N/A".
            packageInfo.versionName ?: "N/A"

        } catch (e: PackageManager.NameNotFoundException) {
            "N/A"
        }
    }

    private fun readScreenHeight(): Int {
        val dm = OslPayRiskSDK.context.resources.displayMetrics
        return dm.heightPixels
    }

    private fun getBrand(): String {
        return Build.BRAND
    }

    private fun getModel(): String {
        return Build.MODEL
    }

    fun getCachedRelease(): String {
        return release.value
    }

    fun getScreenWidth(): Int {
        return screenWidth.value
    }

    fun getScreenHeight(): Int {
        return screenHeight.value
    }

    fun getCachedBrand(): String {
        return brand.value
    }

    fun getCachedModel(): String {
        return model.value
    }

    fun getCachedTimeZoneId(): String {
        return timeZoneId.value
    }

    fun getCachedUserAgent(): String {
        return userAgent.value
    }

    fun isDarkMode(): Boolean {
        // Without a setDefaultNightMode call this is MODE_NIGHT_UNSPECIFIED, which is read from
        // the system configuration like MODE_NIGHT_FOLLOW_SYSTEM.
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        // A mode forced for the app wins over the system setting; only the follow-system and
        // unspecified modes consult the configuration.
        return when (nightMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                // 强制浅色：false
                false
            }

            AppCompatDelegate.MODE_NIGHT_YES -> {
                // 强制深色：true
                true
            }

            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED -> {
                // 跟随系统：从 Configuration 读
                val uiModeFlag = OslPayRiskSDK.context.resources.configuration.uiMode and
                        // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_NO and
                        // UI_MODE_NIGHT_UNDEFINED both lead to false.
                        Configuration.UI_MODE_NIGHT_MASK
                uiModeFlag == Configuration.UI_MODE_NIGHT_YES
            }

            else -> {
                // 其他模式：false
                false
            }
        }
    }
}
