/*
 * Builds the presentation registry from a comma-separated list of provider class names stored in
 * the application's manifest meta-data under META_DATA_KEY. Each class is loaded by reflection
 * through its no-argument constructor and must implement LiveUpdatePresentationProvider. Each
 * configuration problem raised here surfaces as RegistryConfigurationException.
 */
package com.torradex.flutter_live_updates.notification

import android.content.Context
import android.content.pm.PackageManager

object PresentationProviderLoader {
    const val META_DATA_KEY = "com.torradex.flutter_live_updates.PRESENTATION_PROVIDERS"

    @JvmStatic
    fun load(context: Context): PresentationRegistry {
        val application = context.applicationContext
        val applicationInfo = application.packageManager.getApplicationInfo(
            application.packageName,
            PackageManager.GET_META_DATA
        )
        val raw = applicationInfo.metaData?.takeIf { it.containsKey(META_DATA_KEY) }
            ?: throw RegistryConfigurationException("宿主未配置 presentation provider metadata")
        // Names are trimmed and blanks are dropped, so " a.B , ,c.D" yields a.B and c.D; a key
        // holding only commas or spaces fails below.
        val classNames = raw.getString(META_DATA_KEY).orEmpty()
            .split(',')
            .map(String::trim)
            .filter(String::isNotEmpty)
        if (classNames.isEmpty()) throw RegistryConfigurationException("provider metadata 不能为空")
        return load(classNames)
    }

    internal fun load(classNames: List<String>): PresentationRegistry {
        if (classNames.isEmpty()) throw RegistryConfigurationException("provider 类名列表不能为空")
        val providers = classNames.map { className ->
            try {
                val loaded = Class.forName(className).getDeclaredConstructor().newInstance()
                loaded as? LiveUpdatePresentationProvider
                    ?: throw RegistryConfigurationException("$className 未实现 LiveUpdatePresentationProvider")
            } catch (error: RegistryConfigurationException) {
                throw error
            } catch (error: ReflectiveOperationException) {
                throw RegistryConfigurationException("无法构造 provider：$className", error)
            }
        }
        return PresentationRegistry(providers)
    }
}
