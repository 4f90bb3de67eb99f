/*
 * Draws home-screen market quote widgets for three item sources in three sizes and wires their
 * refresh and open-app taps. Each provider subclass finds itself in the providers table to learn
 * its source and size. Lifecycle callbacks keep a per-class set of installed widget ids in shared
 * preferences, enqueue one unique WorkManager refresh per source when a new id appears, and cancel
 * work for sources that no longer have widgets. Rendering reads one snapshot of the home_widget
 * data (items, quotes, state, locale, strings, separators) and resolves a state. It then builds
 * either a state card or the quote, trend or list layout, measures inflated copies for the sizes
 * the host reports, and pushes them only if the stored revision has not moved. Launch links carry
 * the widget context as query parameters and may be wrapped in a launcher intent that
 * restoreLaunchIntent unwraps.
 */
package com.seltarel.torradex.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.seltarel.torradex.MainActivity
import com.seltarel.torradex.R
import com.torradex.torradex_plugin.TorradexPlugin

import dev.fluttercommunity.workmanager.buildTaskInputData

import es.antonborri.home_widget.HomeWidgetPlugin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

/** Home-screen market quote widget; each subclass selects its source and size
 *  through the provider table. */
open class MarketQuoteWidgetProvider : AppWidgetProvider() {
    /**
     * Looks this concrete class up in the providers table on every read; a subclass missing from
     * the table makes first throw NoSuchElementException at the first access.
     */
    private val source: WidgetSource
        get() = providers.first { it.first == javaClass }.second

    /**
     * Third element of the same table entry, so each subclass has one fixed size, for example
     * SMALL for this base class.
     */
    private val size: WidgetSize
        get() = providers.first { it.first == javaClass }.third

    /**
     * Runs when the first instance of this provider is placed; quote fetching is not started here
     * but from onUpdate, once a new id is seen.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        ensurePeriodic(context)
    }

    /**
     * reconcileSources runs with no excluded ids, so a source stays active only if some provider
     * with that source still lists an installed widget.
     */
    override fun onDisabled(context: Context) {
        reconcileSources(context)
        super.onDisabled(context)
    }

    /**
     * Keeps the stored installed-id set in step with deletions, so a later onUpdate compares
     * against the surviving ids. The deleted ids then go to reconcileSources, so work for a source
     * whose last widget was just removed is cancelled even while the manager still lists that id.
     */
    override fun onDeleted(context: Context, ids: IntArray) {
        super.onDeleted(context, ids)
        // The manager may still report the deleted ids; exclude them.
        val remainingIds =
            widgetIds(context, javaClass)
                .filterNot { it in ids }
                .map(Int::toString)
                .toSet()
        // Same preferences file and per-class key that onUpdate reads; the ids are kept as strings
        // because SharedPreferences string sets hold strings.
        context
            .getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
            .edit()
            .putStringSet("market_widget_installed_ids_${javaClass.simpleName}", remainingIds)
            .apply()
        reconcileSources(context, ids.toSet())
    }

    /**
     * Previews and the periodic cleanup run first, then each requested id is drawn from stored
     * data; the id diff below decides whether fresh quotes are fetched.
     */
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        updatePreviews(context)
        ensurePeriodic(context)
        for (id in ids) render(context, manager, id, source, size)

        val preferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        val key = "market_widget_installed_ids_${javaClass.simpleName}"
        // Example: a stored set of 12 and a current set of 12 and 15 contains the new id 15, so a
        // refresh is enqueued. A stored set of 12 and 15 with a current set of 12 enqueues
        // nothing, and an empty current set never does.
        val previous = preferences.getStringSet(key, emptySet()).orEmpty()
        val current = widgetIds(context, javaClass).map(Int::toString).toSet()
        // The current set is written before the check, so an id already stored does not trigger
        // another refresh on the next update.
        preferences.edit().putStringSet(key, current).apply()

        // A newly observed widget id schedules a refresh.
        if (current.isNotEmpty() && current.any { it !in previous }) {
            enqueueRefresh(context, source)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, appWidgetId: Int, options: Bundle) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, options)
        // Re-render this widget for its new size.
        render(context, manager, appWidgetId, source, size)
    }

    /**
     * super dispatches the standard widget actions to the callbacks above; the configuration and
     * custom refresh actions are handled after that.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (
            intent.action == Intent.ACTION_CONFIGURATION_CHANGED ||
            intent.action == Intent.ACTION_LOCALE_CHANGED
        ) {
            // A locale or configuration change repaints every widget.
            renderAll(context)
        }
        // Any other action stops here; the refresh path below serves the broadcasts that render
        // and stateWidgetViews attach to the refresh controls.
        if (intent.action != ACTION_REFRESH) return
        // goAsync keeps the broadcast alive while claimWidgetRefresh answers through its callback.
        // The inner finally and the outer catch each finish the pending result on their own path.
        val pendingResult = goAsync()
        val appContext = context.applicationContext
        // -1 marks a broadcast without a widget id; no listed id equals it, so renderAll then
        // animates no instance.
        val requestedWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        try {
            // claimWidgetRefresh decides whether this tap may start a refresh for the source key;
            // when it answers false, nothing is repainted or enqueued and the broadcast just
            // finishes.
            TorradexPlugin.claimWidgetRefresh(appContext, source.key, requestedWidgetId) { allowed ->
                try {
                    if (allowed) {
                        // Repaint every installed instance immediately, then fetch quotes in the
                        // background task.
                        renderAll(appContext, requestedWidgetId)
                        // manualInitiator makes enqueueRefresh use REPLACE, so a tap restarts any
                        // pending refresh of this source instead of queuing behind it.
                        enqueueRefresh(appContext, source, manualInitiator = true)
                    }
                } finally {
                    pendingResult.finish()
                }
            }
        } catch (error: Exception) {
            // Finishes the broadcast when dispatch throws; only the exception's class name is
            // logged.
            pendingResult.finish()
            Log.w("MarketWidget", "Refresh dispatch failed: ${error.javaClass.simpleName}")
        }
    }

    companion object {
        private const val ACTION_REFRESH = "com.seltarel.torradex.widget.REFRESH"
        private const val PERIODIC_WORK = "market_quote_periodic"
        /**
         * Prefix of each source's unique work name. enqueueRefresh spells the same prefix out
         * literally, so reconcileSources only cancels the right work while the two strings stay
         * equal.
         */
        private const val IMMEDIATE_WORK = "market_quote_immediate_"
        /**
         * Extra key under which launchIntent stores the deep link and restoreLaunchIntent reads it
         * back.
         */
        private const val LAUNCH_URI_EXTRA = "com.seltarel.torradex.widget.LAUNCH_URI"

        /**
         * Links each provider class to its source and size. All nine pairs of source and size are
         * distinct, which lets render and stateWidgetViews map a source and size back to exactly
         * one class for the refresh broadcast.
         */
        private val providers = listOf(
            Triple(MarketQuoteWidgetProvider::class.java, WidgetSource.HOT, WidgetSize.SMALL),
            Triple(MarketFavoritesWidgetProvider::class.java, WidgetSource.FAVORITES, WidgetSize.SMALL),
            Triple(MarketPositionsWidgetProvider::class.java, WidgetSource.POSITIONS, WidgetSize.SMALL),
            Triple(MarketHotQuoteWidgetProvider::class.java, WidgetSource.HOT, WidgetSize.MEDIUM),
            Triple(MarketFavoritesQuoteWidgetProvider::class.java, WidgetSource.FAVORITES, WidgetSize.MEDIUM),
            Triple(MarketPositionsQuoteWidgetProvider::class.java, WidgetSource.POSITIONS, WidgetSize.MEDIUM),
            Triple(MarketHotListWidgetProvider::class.java, WidgetSource.HOT, WidgetSize.LARGE),
            Triple(MarketFavoritesListWidgetProvider::class.java, WidgetSource.FAVORITES, WidgetSize.LARGE),
            Triple(MarketPositionsListWidgetProvider::class.java, WidgetSource.POSITIONS, WidgetSize.LARGE),
        )

        /**
         * Queries the host per provider class, so each subclass's instances are counted separately
         * even when two share a source.
         */
        private fun widgetIds(context: Context, provider: Class<out AppWidgetProvider>): IntArray =
            AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, provider))

        private fun ensurePeriodic(context: Context) {
            // Periodic quote work is not scheduled; cancel any remaining schedule.
            WorkManager.getInstance(context).cancelUniqueWork(PERIODIC_WORK)
        }

        /**
         * A source counts as active if any provider with that source still lists an id outside
         * removedIds. Example: deleting the last favorites widget while a hot widget remains
         * cancels only the favorites immediate work and reports only the hot key as active.
         */
        private fun reconcileSources(context: Context, removedIds: Set<Int> = emptySet()) {
            val activeProviders = providers.filter { (provider, _, _) ->
                widgetIds(context, provider).any { it !in removedIds }
            }.map { it.second }
            val activeSources = activeProviders.map(WidgetSource::key).toSet()
            val workManager = WorkManager.getInstance(context)
            WidgetSource.entries.forEach { source ->
                if (source.key !in activeSources) {
                    workManager.cancelUniqueWork(IMMEDIATE_WORK + source.key)
                }
            }
            // With no widget left, no background refresh work remains.
            if (activeSources.isEmpty()) {
                workManager.cancelUniqueWork(PERIODIC_WORK)
                workManager.cancelUniqueWork("com.torradex.market.widget.refresh")
            }
            // Reports the active source keys with an empty callback, so this method does not wait
            // for completion.
            TorradexPlugin.reconcileWidgetSources(context, activeSources.toList()) {}
        }

        /**
         * Enqueues a one-shot worker under a per-source unique name. The input carries the task
         * name, source key, manual flag and refreshLists flag, so the worker knows which source to
         * fetch and whether a tap started it.
         */
        private fun enqueueRefresh(context: Context, source: WidgetSource, manualInitiator: Boolean = false) {
            val request = OneTimeWorkRequest.Builder(MarketWidgetWorker::class.java)
                .setInputData(buildTaskInputData(
                    taskName = "com.torradex.market.widget.refresh",
                    payload = mapOf("source" to source.key, "manual" to manualInitiator, "refreshLists" to true),
                    uniqueName = "market_quote_immediate_${source.key}",
                ))
                .build()
            // Policy example: an automatic refresh while one for the same source is pending is
            // appended after it, or replaces it when the existing work failed or was cancelled
            // (APPEND_OR_REPLACE). A manual tap uses REPLACE, which cancels the pending work and
            // starts fresh.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "market_quote_immediate_${source.key}",
                if (manualInitiator) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.APPEND_OR_REPLACE,
                request,
            )
        }

        /**
         * Redraws every installed instance of every provider from stored data; only the instance
         * whose id equals animateWidgetId gets a refresh animation frame.
         */
        fun renderAll(context: Context, animateWidgetId: Int = -1) {
            updatePreviews(context)
            val manager = AppWidgetManager.getInstance(context)
            providers.forEach { (provider, source, size) ->
                widgetIds(context, provider).forEach { id ->
                    render(context, manager, id, source, size, id == animateWidgetId)
                }
            }
        }

        fun updatePreviews(context: Context) {
            // Generated widget previews need API 35 (VANILLA_ICE_CREAM), so older systems skip
            // this entirely.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return
            // Uses the application context so the posted work does not keep the caller's context.
            val appContext = context.applicationContext
            // Publish on the main thread.
            Handler(Looper.getMainLooper()).post {
                runCatching { publishPreviews(appContext) }.onFailure {
                    Log.w("MarketWidget", "Preview setup failed: ${it.javaClass.simpleName}")
                }
            }
        }

        /**
         * Decides whether to publish: never when the published signature matches; not while an
         * attempt with this signature is under an hour old; otherwise yes. Example: attemptedAt
         * 1,000,000 and now 2,000,000 gives a gap of 1,000,000 < 3,600,000, so false. now
         * 5,000,000 gives true, and a clock set back so now < attemptedAt also gives true.
         */
        private fun previewDue(
            signature: String,
            published: String?,
            attempted: String?,
            attemptedAt: Long,
            now: Long,
        ): Boolean {
            if (published == signature) return false
            if (attempted == signature && now >= attemptedAt && now - attemptedAt < 3_600_000) return false
            return true
        }

        private fun publishPreviews(context: Context) {
            val configuration = Resources.getSystem().configuration
            val locale = configuration.locales.toLanguageTags()
            // The signature changes with an app update, the locale list, UI mode, density or font
            // scale, and any such change makes every provider's preview stale.
            val signature =
                context.packageManager.getPackageInfo(context.packageName, 0)
                    .lastUpdateTime.toString() +
                    ":$locale:${configuration.uiMode}:${configuration.densityDpi}:${configuration.fontScale}"
            val preferences = context.getSharedPreferences("market_widget_previews", Context.MODE_PRIVATE)
            val manager = AppWidgetManager.getInstance(context)
            providers.forEach { (provider, source, size) ->
                val key = provider.simpleName
                val previous = preferences.getString(key, null)
                // A preview published under an older signature is removed before republishing, so
                // the picker does not keep the outdated locale or mode while the new attempt is
                // pending or fails.
                if (previous != null && previous != signature) {
                    manager.removeWidgetPreview(ComponentName(context, provider), WIDGET_CATEGORY_HOME_SCREEN)
                    preferences.edit().remove(key).apply()
                }
                val now = System.currentTimeMillis()
                val attempted = preferences.getString("$key.attempt", null)
                val attemptedAt = preferences.getLong("$key.attemptAt", 0L)
                if (!previewDue(signature, previous, attempted, attemptedAt, now)) return@forEach
                // The attempt is recorded before publishing, so a failed or rejected publish is
                // retried only after the hour in previewDue or on a new signature.
                preferences.edit().putString("$key.attempt", signature).putLong("$key.attemptAt", now).apply()
                // Posted again to the main looper, so each provider's preview is built and
                // published in its own message.
                Handler(Looper.getMainLooper()).post {
                    runCatching {
                        // Only a true result from setWidgetPreview stores the signature as
                        // published. A false result or an exception leaves it unpublished, and
                        // previewDue allows a retry later.
                        if (
                            manager.setWidgetPreview(
                                ComponentName(context, provider),
                                WIDGET_CATEGORY_HOME_SCREEN,
                                previewViews(context, source, size),
                            )
                        ) preferences.edit().putString(key, signature).apply()
                    }.onFailure {
                        Log.w("MarketWidget", "Preview publish failed for $key: ${it.javaClass.simpleName}")
                    }
                }
            }
        }

        /**
         * Finds the preview layout by name from the source key and size key; getIdentifier returns
         * 0 when no layout with that name exists.
         */
        private fun previewViews(context: Context, source: WidgetSource, size: WidgetSize): RemoteViews {
            val layout =
                context.resources.getIdentifier(
                    "market_widget_preview_${source.key}_${size.key}",
                    "layout",
                    context.packageName,
                )
            return RemoteViews(context.packageName, layout)
        }

        /**
         * Parses the stored item list. Only the first five array positions are read, so a skipped
         * entry is not replaced by a sixth. Ids must be 3 to 40 upper-case letters, digits or
         * hyphens: ABC-123 is kept, abc or AB is dropped. Name defaults to the id, and precision
         * is clamped so 20 becomes 12 and -1 becomes 0.
         */
        private fun items(raw: String?): List<WidgetItem> {
            return try {
                val array = JSONArray(raw ?: "[]")
                (0 until minOf(array.length(), 5)).mapNotNull { index ->
                    array.optJSONObject(index)?.let {
                        val id = it.optString("id")
                        if (!Regex("[A-Z0-9-]{3,40}").matches(id)) null
                        else WidgetItem(
                            id,
                            it.optString("name", id),
                            it.optInt("precision", 2).coerceIn(0, 12),
                            it.optString("icon"),
                            it.optBoolean("paused"),
                        )
                    }
                }
            } catch (_: Exception) {
                // Text that is not a JSON array drops the whole list; single entries that are not
                // objects are skipped by mapNotNull instead.
                emptyList()
            }
        }

        // Maps a resource entry name to the key used by older string tables.
        private fun legacyLabelKey(name: String): String =
            when (name) {
                "market_widget_description" -> "futures_quotes"
                "home_novice_to_check" -> "view"
                "common_refresh" -> "refresh"
                "spot_exchange_pause" -> "paused"
                "market_add_fav_hint" -> "add"
                "qr_scan_login_not_logged_toast" -> "login"
                else -> name.removePrefix("market_widget_")
            }

        // Prefers the stored string table, then the legacy key, then the resource.
        internal fun renderLabel(context: FlaggedContextWrapper, strings: JSONObject, locale: String, resource: Int): String {
            // The entry name is the bare resource name: R.string.common_refresh gives
            // common_refresh, which is tried first and then refresh through legacyLabelKey. Other
            // market_widget_ names are also tried without the prefix. optString returns an empty
            // string for missing keys, so missing and blank values both fall through to the
            // resource.
            val name = context.resources.getResourceEntryName(resource)
            return strings.optString(name).takeIf { it.isNotBlank() }
                ?: strings.optString(legacyLabelKey(name)).takeIf { it.isNotBlank() }
                ?: localized(context, locale, resource)
        }

        /**
         * Builds a new configuration context on each call; a blank tag is read as en before
         * parsing.
         */
        private fun localized(context: Context, locale: String, resource: Int): String {
            // Resolves the string resource in the given language, falling back to English.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale.forLanguageTag(locale.ifBlank { "en" }))
            return context.createConfigurationContext(configuration).getString(resource)
        }

        /** Builds the widget-to-app intent. On Samsung devices with Android 12 or
         *  later the link travels as an extra on a launcher intent and is restored
         *  by [restoreLaunchIntent]. */
        internal fun launchIntent(context: Context, url: Uri): Intent {
            // Manufacturer or brand check; either field matching, ignoring case, selects the
            // launcher-intent path on API 31 and later.
            val samsung =
                Build.MANUFACTURER.equals("samsung", ignoreCase = true) ||
                    Build.BRAND.equals("samsung", ignoreCase = true)
            if (!samsung || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // Default path: a VIEW intent for the link, limited to this package so only this
                // app's activities can resolve it.
                return Intent(Intent.ACTION_VIEW, url).setPackage(context.packageName)
            }
            // Extras are ignored when PendingIntents are matched. setIdentifier makes each link's
            // launcher intent distinct, so getActivity cannot reuse one PendingIntent for
            // different links.
            return Intent(context, MainActivity::class.java)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setIdentifier(url.toString())
                .putExtra(LAUNCH_URI_EXTRA, url.toString())
        }

        /** Restores the VIEW intent that [launchIntent] carried inside a launcher intent. */
        internal fun restoreLaunchIntent(intent: Intent?) {
            // Changes the given intent in place. A null intent, or anything other than a launcher
            // MAIN intent, is left untouched.
            if (
                intent?.action != Intent.ACTION_MAIN ||
                !intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            ) {
                return
            }

            // Without the extra this is an ordinary launch, and nothing changes.
            val original =
                intent.getStringExtra(LAUNCH_URI_EXTRA)
                    ?.let(Uri::parse)
                    ?: return
            // The extra is turned back into a VIEW intent only for the torradex scheme, this host,
            // and a non-empty widget_source. Otherwise the intent keeps its launcher form and its
            // extra.
            if (
                original.scheme != "torradex" ||
                original.host != "www.torradex.com" ||
                original.getQueryParameter("widget_source").isNullOrEmpty()
            ) {
                return
            }
            // Undoes launchIntent step by step: drop the extra, the launcher category and the
            // identifier, then set ACTION_VIEW with the original link as data.
            intent.removeExtra(LAUNCH_URI_EXTRA)
            intent.removeCategory(Intent.CATEGORY_LAUNCHER)
            intent.setIdentifier(null)
            intent.action = Intent.ACTION_VIEW
            intent.data = original
        }

        /**
         * Returns a PendingIntent for a deep link, or null when the tap should do nothing. action
         * defaults to row for a request above 0 and to quote for 0, so the root tap and row taps 1
         * to 5 take different branches.
         */
        private fun openIntent(
            context: Context,
            appWidgetId: Int,
            request: Int,
            source: WidgetSource,
            style: WidgetStyle,
            size: String,
            state: String,
            item: WidgetItem?,
            action: String = if (request > 0) "row" else "quote",
        ): PendingIntent? {
            // Only item taps and the source-specific login, positions and favorites
            // actions open the app.
            val opensItem = action == "quote" || action == "row"
            if (opensItem) {
                // Example: a list root passes request 0 and no item, so action is quote and null
                // comes back; a single-quote root with an item gets a link.
                if (item == null || action == "quote" && style == WidgetStyle.LIST) return null
            } else if (
                !(action == "login" && source == WidgetSource.POSITIONS) &&
                !(action == "view_positions" && source == WidgetSource.POSITIONS) &&
                !(action == "add_favorite" && source == WidgetSource.FAVORITES)
            ) {
                return null
            }
            // Path choice: login goes to /login, view_positions to /contract and add_favorite to
            // /market; item taps go to /contract for positions and to /kline otherwise.
            val path = when {
                action == "login" -> "/login"
                action == "view_positions" -> "/contract"
                !opensItem -> "/market"
                source == WidgetSource.POSITIONS -> "/contract"
                else -> "/kline"
            }
            val builder = Uri.Builder().scheme("torradex").authority("www.torradex.com").path(path)
            if (opensItem && item != null) builder.appendQueryParameter("symbolId", item.id)
            // widget_source is appended on every path, which is the parameter restoreLaunchIntent
            // requires before it unwraps a launcher intent.
            builder.appendQueryParameter("widget_source", source.key)
            builder.appendQueryParameter("widget_style", style.name.lowercase(Locale.US))
            builder.appendQueryParameter("widget_size", size)
            builder.appendQueryParameter("widget_action", action)
            // Request code is appWidgetId * 10 + request. For widget 7, row 3 passes 4 and gets
            // 74, while the root gets 70, so rows of one widget keep separate codes. The root and
            // the inline action both use 70 but carry different links. FLAG_UPDATE_CURRENT
            // refreshes a matching intent's extras, and FLAG_IMMUTABLE keeps the host from
            // altering it.
            return PendingIntent.getActivity(
                context,
                appWidgetId * 10 + request,
                launchIntent(context, builder.build()),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        /**
         * Draws one widget instance from a single snapshot of stored data. It resolves locale,
         * state and gating, then either hands off to stateWidgetViews when a state presentation
         * exists or builds the quote, trend or list layout. It fills texts, colors, icons and
         * intents and sizes the result through sizedRootWidgetViews. Either branch pushes to the
         * host only when the stored revision still matches the snapshot.
         */
        private fun render(
            hostContext: Context,
            manager: AppWidgetManager,
            appWidgetId: Int,
            source: WidgetSource,
            widgetSize: WidgetSize,
            animateRefresh: Boolean = false,
        ) {
            val style = widgetSize.styleFor(source)
            // One snapshot supplies every preference read in this render.
            val preferences = WidgetPreferencesSnapshot(HomeWidgetPlugin.getData(hostContext).all)
            // A blank stored locale counts as none; labels then come from en-US resources and the
            // stored string overrides are ignored below.
            val storedLocale = preferences.getString("market_widget_locale", null)?.takeIf { it.isNotBlank() }
            val locale = storedLocale ?: "en-US"
            val baseResources = hostContext.resources
            val localizedConfiguration =
                Configuration(baseResources.configuration).apply {
                    setLocale(Locale.forLanguageTag(locale))
                }
            // Resource lookups after this go through the locale-configured context, so labels
            // follow the stored locale rather than the system one.
            val context = RenderContext(hostContext.createConfigurationContext(localizedConfiguration))
            val design =
                WidgetDesignMetrics(context, preferences.getString("market_widget_design_scale", null))
            val prefix = source.prefix
            // The frame alternates with the stored refresh sequence: 4 gives frame 0 and 5 gives
            // frame 1. null leaves the animation child unchanged.
            val refreshFrame =
                if (animateRefresh) {
                    (preferences.getLong("${prefix}refresh_sequence", 0L) % 2L).toInt()
                } else {
                    null
                }
            var state = preferences.getString("${prefix}state", "loading") ?: "loading"
            val cacheIdentity = preferences.getString("market_widget_cache_identity", null)
            // Without a cache identity, or for positions without a login, only HOT
            // shows stored data.
            val reportsCacheless = cacheIdentity.isNullOrEmpty()
            // Examples: FAVORITES without a cache identity is gated with state loading. POSITIONS
            // with an identity but logged_in false is gated with state login, and POSITIONS with
            // neither shows loading. HOT is never gated, and an ungated FAVORITES widget never
            // keeps the login state.
            val gated =
                source != WidgetSource.HOT &&
                    (
                        reportsCacheless ||
                            source == WidgetSource.POSITIONS &&
                            !preferences.getBoolean("market_widget_logged_in", false)
                        )
            if (gated) {
                state = if (!reportsCacheless && source == WidgetSource.POSITIONS) "login" else "loading"
            } else if (source == WidgetSource.FAVORITES && state == "login") {
                state = "loading"
            }
            // Gated widgets get no items and no quotes, so no stored list data is drawn while
            // gated.
            val visible = if (gated) {
                emptyList()
            } else {
                items(preferences.getString("${prefix}items", "[]"))
            }
            // Malformed quote JSON falls back to an empty object, which reads as no quote for
            // every item.
            val quotes = try {
                if (gated) {
                    JSONObject()
                } else {
                    JSONObject(preferences.getString("${prefix}quotes", "{}") ?: "{}")
                }
            } catch (_: Exception) {
                JSONObject()
            }
            // Quotes of paused items are never shown.
            visible.filter { it.paused }.forEach { quotes.remove(it.id) }
            // Separators come from stored data and default to a comma for groups and a period for
            // decimals.
            val groupSeparator =
                preferences.getString("market_widget_group_separator", ",") ?: ","
            val decimalSeparator =
                preferences.getString("market_widget_decimal_separator", ".") ?: "."
            // Stored string overrides apply only when the app stored a locale.
            val strings =
                if (storedLocale == null) {
                    JSONObject()
                } else {
                    try {
                        JSONObject(preferences.getString("market_widget_strings", "{}") ?: "{}")
                    } catch (_: Exception) {
                        JSONObject()
                    }
                }

            // Prefers the stored string table, then the legacy key, then the resource.
            val label = RenderedLabel(FlaggedContextWrapper(context), strings, locale)

            // The configuration copied above only changed its locale, so night mode still follows
            // the host's uiMode.
            val isNightMode =
                (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            val primary = if (isNightMode) Color.WHITE else Color.BLACK
            val secondary =
                if (isNightMode) Color.argb(128, 255, 255, 255)
                else Color.argb(128, 0, 0, 0)
            // When the updown value equals rubd, up uses rgb(245, 61, 85) and down uses a color
            // whose red part is 27 at night and 66 by day. Otherwise up is rgb(25, 180, 115) and
            // down is rgb(245, 61, 85).
            val inRubd = (preferences.getString("market_widget_updown", "") ?: "") == "rubd"
            val upColor = if (inRubd) Color.rgb(245, 61, 85) else Color.rgb(25, 180, 115)
            val downColor = if (inRubd) Color.rgb(if (isNightMode) 27 else 66, 103, 255) else Color.rgb(245, 61, 85)
            val neutralColor = Color.rgb(148, 148, 148)
            // Lists hand up to widgetSize.rows items to the state view, while displayItems keeps
            // all parsed items (at most five); single styles use only the first item.
            val sizedItems =
                visible.take(if (style == WidgetStyle.LIST) widgetSize.rows else 1)
            val displayItems = if (style == WidgetStyle.LIST) visible else sizedItems
            val payloadFailed = preferences.getBoolean("${prefix}list_error", false)
            val refreshResult = preferences.getString("${prefix}refresh_result", "")
            // A failed refresh shows an error only when no shown item has a quote or is paused.
            val shouldShowError =
                state == "ready" &&
                    displayItems.isNotEmpty() &&
                    displayItems.all { !it.paused && WidgetQuote.fromJson(quotes.optJSONObject(it.id)) == null } &&
                    (payloadFailed || refreshResult in listOf("failed", "partial"))
            // Example: state ready with two items, neither quoted nor paused, and list_error true
            // gives error. If one of them has a quote or is paused, the partial data is drawn
            // instead.
            val visualState = if (shouldShowError) "error" else state
            // When resolve returns a presentation, stateWidgetViews draws the card and render
            // returns early. state, not visualState, is passed on, so the error only influences
            // which presentation is chosen.
            WidgetStatePresentation.resolve(source.key, visualState, widgetSize == WidgetSize.SMALL)?.let { presentation ->
                val stateContent = stateWidgetViews(
                    context = context,
                    manager = manager,
                    appWidgetId = appWidgetId,
                    source = source,
                    size = widgetSize,
                    style = style,
                    state = state,
                    presentation = presentation,
                    design = design,
                    visible = sizedItems,
                    quotes = quotes,
                    primary = primary,
                    secondary = secondary,
                    text = { resource -> label(resource) },
                    refreshFrame = refreshFrame,
                )
                // Rereads the revision from live storage and compares it with the snapshot's; if
                // newer data was written meanwhile, this draw is dropped rather than overwriting
                // it.
                val latestStateGeneration =
                    HomeWidgetPlugin.getData(context).getString("market_widget_revision", null)
                if (preferences.getString("market_widget_revision", null) == latestStateGeneration) {
                    manager.updateAppWidget(appWidgetId, stateContent)
                }
                return
            }
            val currentOptions = manager.getAppWidgetOptions(appWidgetId)
            // Without a reported minimum height the fallback is rows * 40 + 32; a size with 3 rows
            // gives 152. visibleRows turns this into the planned list row count.
            val minimumHeight =
                currentOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widgetSize.rows * 40 + 32)
            val hasAuthoritativeError = payloadFailed || refreshResult in listOf("failed", "partial")
            val plannedRows = widgetSize.visibleRows(minimumHeight, design.unit)

            val layout = when (style) {
                WidgetStyle.LIST -> R.layout.market_quote_widget_list
                WidgetStyle.TREND -> R.layout.market_quote_widget_trend
                WidgetStyle.QUOTE -> R.layout.market_quote_widget
            }
            val views = RemoteViews(context.packageName, layout)
            val positions = source == WidgetSource.POSITIONS && style == WidgetStyle.LIST
            // Position lists use their own time view.
            val timeId =
                if (positions) R.id.market_widget_positions_time else R.id.market_widget_time
            if (style == WidgetStyle.LIST) {
                views.setViewVisibility(R.id.market_widget_time, if (positions) View.GONE else View.VISIBLE)
                views.setViewVisibility(
                    R.id.market_widget_positions_time,
                    if (positions) View.VISIBLE else View.GONE,
                )
            }

            design.apply(views, style, timeId)

            val quote = sizedItems.firstOrNull()
            val quoteId = quote?.id ?: ""
            val quoteData = WidgetQuote.fromJson(quotes.optJSONObject(quoteId))
            // A single quote counts as failed only in the ready state with no quote for the item
            // and a failed list payload or a failed or partial refresh result.
            val hasFailure = state == "ready" && quoteData == null && hasAuthoritativeError

            // Traced cases: a ready single item that is paused without a quote gives empty text,
            // and a missing quote without failure is also empty. A missing quote with failure
            // shows the load failure label. A ready single with no item and no failure shows --.
            // Ready lists show nothing, and unknown states show --.
            val statusText =
                when (state) {
                    "empty" -> label(
                        when (source) {
                            WidgetSource.POSITIONS -> R.string.market_widget_positions_empty
                            WidgetSource.FAVORITES -> R.string.market_widget_favorites_empty
                            WidgetSource.HOT -> R.string.market_widget_hot_empty
                        },
                    )

                    "error" -> label(R.string.market_widget_load_failure)

                    "login" -> label(
                        if (source == WidgetSource.POSITIONS) {
                            R.string.market_widget_positions_login
                        } else {
                            R.string.market_widget_favorites_login
                        },
                    )

                    "loading" -> "--"

                    else -> {
                        val single = style != WidgetStyle.LIST
                        val isSinglePaused = single && quote?.paused == true && quoteData == null
                        val isSingleMissing = single && quote != null && quoteData == null && !hasFailure
                        if (isSinglePaused || isSingleMissing) {
                            ""
                        } else if (single && hasFailure) {
                            label(R.string.market_widget_load_failure)
                        } else if (state != "ready" || (single && quoteData == null)) {
                            "--"
                        } else {
                            ""
                        }
                    }
                }

            val title = label(source.cardTitleRes)
            // True only for ready with a quote; trend widgets hide the card title in that case.
            val showingStatus = state == "ready" && quoteData != null

            views.setViewVisibility(
                R.id.market_widget_symbol,
                if (style == WidgetStyle.TREND && showingStatus) View.GONE else View.VISIBLE,
            )
            views.setTextViewText(R.id.market_widget_symbol, title)
            views.setTextColor(R.id.market_widget_symbol, if (style == WidgetStyle.LIST) secondary else primary)

            val refreshStartedAt = preferences.getLong("${prefix}refresh_started_at", 0L)
            val refreshStale =
                preferences.getBoolean("${prefix}refreshing", false) &&
                    (System.currentTimeMillis() - refreshStartedAt).let { elapsed ->
                        elapsed < 0L || elapsed >= 15_001L
                    }
            if (preferences.getBoolean("${prefix}refreshing", false) && !refreshStale) {
                preferences.getInt("${prefix}refresh_widget_id", -1)
            }
            renderUpdatedSummary(
                visible,
                locale,
                timeId,
                quotes,
                views,
                if (style == WidgetStyle.LIST) plannedRows else 1,
            )
            views.setTextColor(timeId, secondary)
            val refreshLabel = label(R.string.common_refresh)
            views.setContentDescription(R.id.market_widget_refresh, refreshLabel)
            views.setTextViewText(R.id.market_widget_status, statusText)
            views.setTextColor(R.id.market_widget_status, secondary)
            // The status container collapses when the text is empty, as for a ready single quote
            // with data.
            views.setViewVisibility(R.id.market_widget_status_container, if (statusText.isEmpty()) View.GONE else View.VISIBLE)
            // Maps source and size back to the provider class, so the broadcast reaches the
            // receiver whose source matches this widget. Request code appWidgetId keeps one
            // refresh PendingIntent per widget.
            val clazz = providers.first { it.second == source && it.third == widgetSize }.first
            val refreshIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                Intent(context, clazz).setAction(ACTION_REFRESH).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            views.setOnClickPendingIntent(R.id.market_widget_refresh, refreshIntent)
            views.setOnClickPendingIntent(R.id.market_widget_refresh_touch, refreshIntent)
            views.setContentDescription(R.id.market_widget_refresh_touch, refreshLabel)
            // Inline action shown below the status message.
            val action =
                when {
                    // Examples: login gives login, and loading or error gives refresh. A ready
                    // single without a quote and not paused also gives refresh. Empty favorites
                    // gives add and empty positions gives view, while ready lists and empty hot
                    // get no action.
                    state == "login" -> "login"
                    state !in listOf("login", "empty", "ready") -> "refresh"
                    state == "ready" && style != WidgetStyle.LIST &&
                        quoteData == null && quote?.paused != true -> "refresh"
                    state == "empty" && source == WidgetSource.FAVORITES -> "add"
                    state == "empty" && source == WidgetSource.POSITIONS -> "view"
                    else -> null
                }
            val empty = action != null
            views.setViewVisibility(R.id.market_widget_empty_action, if (empty) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.market_widget_action_gap, if (empty) View.VISIBLE else View.GONE)
            if (empty) {
                views.setTextViewText(
                    R.id.market_widget_empty_action,
                    label(
                        when (action) {
                            "login" -> R.string.login_login
                            "refresh" -> R.string.common_refresh
                            "add" -> R.string.market_widget_add_favorite
                            else -> R.string.home_novice_to_check
                        },
                    ),
                )
                views.setTextColor(R.id.market_widget_empty_action, primary)
                // refresh reuses the header's broadcast, and add and view map to add_favorite and
                // view_positions. A combination openIntent rejects, such as login on a hot widget,
                // yields a null intent, so the button does nothing.
                val actionIntent =
                    if (action == "refresh") {
                        refreshIntent
                    } else {
                        val actionKind = when (action) {
                            "login" -> "login"
                            "view" -> "view_positions"
                            else -> "add_favorite"
                        }
                        openIntent(context, appWidgetId, 0, source, style, widgetSize.key, state, null, actionKind)
                    }
                views.setOnClickPendingIntent(R.id.market_widget_empty_action, actionIntent)
            }

            // Lists pass no item, so their root gets no link; single styles open the shown item's
            // page, or nothing when there is no item.
            views.setOnClickPendingIntent(
                R.id.market_widget_root,
                openIntent(context, appWidgetId, 0, source, style, widgetSize.key, state, if (style == WidgetStyle.LIST) null else quote),
            )

            // Badge colors of the five list rows.
            val rowBadges = intArrayOf(0, 0, 0, 0, 0)

            // Five fixed slots; the id arrays line up by index with the market_widget_row_N names
            // that rowConfigurer and sizedRootWidgetViews look up as strings.
            if (style == WidgetStyle.LIST) {
                val rowIds = intArrayOf(R.id.market_widget_row_0, R.id.market_widget_row_1, R.id.market_widget_row_2, R.id.market_widget_row_3, R.id.market_widget_row_4)
                val symIds = intArrayOf(R.id.market_widget_row_symbol_0, R.id.market_widget_row_symbol_1, R.id.market_widget_row_symbol_2, R.id.market_widget_row_symbol_3, R.id.market_widget_row_symbol_4)
                val priceIds = intArrayOf(R.id.market_widget_row_price_0, R.id.market_widget_row_price_1, R.id.market_widget_row_price_2, R.id.market_widget_row_price_3, R.id.market_widget_row_price_4)
                val changeIds = intArrayOf(R.id.market_widget_row_change_0, R.id.market_widget_row_change_1, R.id.market_widget_row_change_2, R.id.market_widget_row_change_3, R.id.market_widget_row_change_4)
                val coinIds = intArrayOf(R.id.market_widget_row_icon_0, R.id.market_widget_row_icon_1, R.id.market_widget_row_icon_2, R.id.market_widget_row_icon_3, R.id.market_widget_row_icon_4)

                for (i in rowIds.indices) {
                    val item = visible.getOrNull(i)
                    val id = item?.id ?: ""
                    val itemQuote = WidgetQuote.fromJson(quotes.optJSONObject(id))

                    // A row shows only when ready, within the planned count and backed by an item.
                    // Example: plannedRows 3 with five items hides rows 3 and 4 here, before the
                    // sizing loop may change that.
                    views.setViewVisibility(rowIds[i], if (state == "ready" && i < plannedRows && item != null) View.VISIBLE else View.GONE)

                    if (item != null) {
                        views.setTextViewText(symIds[i], item.name)
                        views.setTextColor(symIds[i], primary)
                        views.setTextViewText(priceIds[i], itemQuote?.formattedPrice(item.precision, groupSeparator, decimalSeparator) ?: "--")
                        views.setTextColor(priceIds[i], primary)
                        views.setTextViewText(changeIds[i], itemQuote?.formattedChange(decimalSeparator) ?: "--")
                        views.setTextColor(changeIds[i], Color.WHITE)
                        // The badge color is stored per row and drawn later as a bitmap once the
                        // badge's measured size is known; a row without a quote gets the neutral
                        // color.
                        rowBadges[i] = changeColor(
                            itemQuote?.change,
                            upColor,
                            downColor,
                            neutralColor,
                        )
                        views.setImageViewBitmap(coinIds[i], coinIcon(context, preferences.getString("market_widget_icon_${item.id}", null)))
                        // Request i + 1 gives each row its own PendingIntent code, separate from
                        // the root's 0.
                        views.setOnClickPendingIntent(rowIds[i], openIntent(context, appWidgetId, i + 1, source, style, widgetSize.key, state, item))
                    }
                }
            } else {
                val symbol = quote?.name ?: "--"
                views.setTextViewText(R.id.market_widget_pair, symbol)
                views.setTextColor(R.id.market_widget_pair, primary)

                // Price appears only in the ready state with a quote; precision falls back to 2
                // when no item is shown.
                val priceText = if (state == "ready" && quoteData != null)
                    quoteData.formattedPrice(quote?.precision ?: 2, groupSeparator, decimalSeparator) ?: "--"
                else "--"
                views.setTextViewText(R.id.market_widget_price, priceText)
                views.setTextColor(R.id.market_widget_price, primary)

                val changeText = if (showingStatus && quoteData != null)
                    quoteData.formattedChange(decimalSeparator) ?: "--"
                else "--"
                views.setTextViewText(R.id.market_widget_change, changeText)
                // Without a usable change value the text uses the secondary color, not the neutral
                // one.
                views.setTextColor(R.id.market_widget_change, changeColor(quoteData?.change, upColor, downColor, secondary))

                views.setViewVisibility(R.id.market_widget_price, View.VISIBLE)
                if (style == WidgetStyle.TREND) {
                    views.setViewVisibility(R.id.market_widget_chart, View.VISIBLE)
                } else {
                    views.setViewVisibility(R.id.market_widget_values, View.VISIBLE)
                    // The pair identity gives way to a status message.
                    views.setViewVisibility(R.id.market_widget_identity, if (statusText.isEmpty()) View.VISIBLE else View.INVISIBLE)
                    val iconBmp = coinIcon(context, preferences.getString("market_widget_icon_${quote?.id}", null))
                    views.setImageViewBitmap(R.id.market_widget_coin, iconBmp)
                }
            }

            // For ready, non-empty lists, a callback that shows rows 0 to rows - 1 only where an
            // item exists and recomputes the time from those rows. sizedRootWidgetViews calls it
            // with smaller counts until the layout fits. Example: rows 4 with two items shows rows
            // 0 and 1 only.
            val rowConfigurer = if (style == WidgetStyle.LIST && state == "ready" && visible.isNotEmpty()) {
                { target: RemoteViews, rows: Int ->
                    for (i in 0 until 5) {
                        val rowId = context.resources.getIdentifier(
                            "market_widget_row_$i",
                            "id",
                            context.packageName,
                        )
                        target.setViewVisibility(
                            rowId,
                            if (i < rows && i < visible.size) View.VISIBLE else View.GONE,
                        )
                    }
                    renderUpdatedSummary(visible, locale, timeId, quotes, target, rows)
                }
            } else {
                null
            }
            val options = manager.getAppWidgetOptions(appWidgetId)
            // A trend widget without a quote still gets an empty point list, so its bitmap holds
            // only the guide line; other styles pass null and get no chart.
            val chartPoints = if (style == WidgetStyle.TREND) quoteData?.points.orEmpty() else null
            val chartColor = changeColor(quoteData?.change, upColor, downColor, secondary)
            val container = sizedRootWidgetViews(
                context,
                options,
                views,
                design,
                style,
                widgetSize,
                rowConfigurer,
                chartPoints,
                chartColor,
                rowBadges,
                refreshFrame = refreshFrame,
            )
            val latestGeneration = HomeWidgetPlugin.getData(context).getString("market_widget_revision", null)
            if (preferences.getString("market_widget_revision", null) == latestGeneration) {
                manager.updateAppWidget(appWidgetId, container)
            }
        }

        /**
         * Shows the newest positive updatedAt among the first rows items as MM-dd HH:mm in the
         * stored locale; with rows 2, a third item's time is ignored. No usable time gives --.
         */
        private fun renderUpdatedSummary(
            visible: List<WidgetItem>,
            locale: String,
            timeId: Int,
            quotes: JSONObject,
            views: RemoteViews,
            rows: Int,
        ) {
            val updatedAt = visible
                .take(rows)
                .mapNotNull { WidgetQuote.fromJson(quotes.optJSONObject(it.id))?.updatedAt }
                .filter { it > 0L }
                .maxOrNull() ?: 0L

            views.setTextViewText(
                timeId,
                if (updatedAt > 0L) {
                    SimpleDateFormat(
                        "MM-dd HH:mm",
                        Locale.forLanguageTag(locale),
                    ).format(Date(updatedAt))
                } else {
                    "--"
                },
            )
        }

        /**
         * Decodes the stored Base64 icon. Bad Base64 throws and is caught, and bytes that are not
         * an image make decodeByteArray return null, so both give null.
         */
        private fun cachedIcon(raw: String?): Bitmap? {
            try {
                if (!raw.isNullOrEmpty()) {
                    val bytes = Base64.decode(raw, Base64.DEFAULT)
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
            } catch (_: Exception) {
            }
            return null
        }

        private fun coinIcon(context: Context, raw: String?): Bitmap {
            // Crops the cached icon to a 60px circle; missing, tiny or strongly
            // non-square icons use the bundled placeholder.
            val source = cachedIcon(raw)
            // Example: 120 × 90 has ratio 1.33 and is kept, while 200 × 100 has ratio 2 and falls
            // back to the placeholder, as does any side under 8 px. checkNotNull throws if the
            // placeholder cannot be decoded.
            val ratio = source?.let { it.width.toFloat() / it.height }
            val validSource = source?.takeIf {
                it.width >= 8 && it.height >= 8 && ratio != null && ratio in 0.67f..1.5f
            }
            val bitmap = validSource
                ?: checkNotNull(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.market_widget_coin_placeholder,
                    ),
                )
            val size = 60
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // cover scales the shorter side to 60 px, and the translate centers the longer side.
            // Example: 120 × 90 gives cover 0.667 and a scaled 80 × 60 image shifted -10 px
            // horizontally, a centered crop that the circle then clips round.
            val cover = size.toFloat() / minOf(bitmap.width, bitmap.height)
            paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(Matrix().apply {
                    setScale(cover, cover)
                    postTranslate((size - bitmap.width * cover) / 2f, (size - bitmap.height * cover) / 2f)
                })
            }
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
            return output
        }

        /**
         * Builds the state card from a resolved presentation, which supplies the title, message
         * and action keys and whether the header is compact. This function picks the header and
         * time views, wires refresh and action intents as render does, and passes the result to
         * sizedRootWidgetViews with stateOnly set, so no quote, list or chart fitting runs.
         */
        private fun stateWidgetViews(
            context: Context,
            manager: AppWidgetManager,
            appWidgetId: Int,
            source: WidgetSource,
            size: WidgetSize,
            style: WidgetStyle,
            state: String,
            presentation: WidgetStatePresentation,
            design: WidgetDesignMetrics,
            visible: List<WidgetItem>,
            quotes: JSONObject,
            primary: Int,
            secondary: Int,
            text: (Int) -> String,
            refreshFrame: Int?,
        ): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.market_quote_widget_state)
            val small = size == WidgetSize.SMALL
            val compactHeader = presentation.compactHeader
            // Time view choice: with a compact header it sits right of the brand; on small cards
            // otherwise it sits below the title; larger cards use the regular header time.
            val time =
                when {
                    compactHeader -> R.id.market_widget_state_time_right
                    small -> R.id.market_widget_state_time_below
                    else -> R.id.market_widget_time
                }
            design.applyState(views, small, time)
            fun show(id: Int, shown: Boolean) =
                views.setViewVisibility(id, if (shown) View.VISIBLE else View.GONE)

            // Resolves a presentation string key to its resource.
            fun copy(key: String): String =
                text(
                    when (key) {
                        "market_add_my_like" -> R.string.market_add_my_like
                        "home_leaderboard_hot" -> R.string.home_leaderboard_hot
                        "market_widget_hot_title" -> R.string.market_widget_hot_title
                        "common_net_error" -> R.string.common_net_error
                        "market_widget_positions_title" -> R.string.market_widget_positions_title
                        else -> R.string.common_no_data
                    },
                )

            // A compact header shows the brand with the time on the right.
            show(R.id.market_widget_state_brand, compactHeader)
            // Visibility example: small with a compact header shows the brand and the right-hand
            // time only. Small without it shows title, refresh, logo and the time below, and
            // larger cards add the regular time and its gap.
            show(R.id.market_widget_symbol, !compactHeader)
            show(R.id.market_widget_time, !small)
            show(R.id.market_widget_state_time_gap, !small)
            show(R.id.market_widget_state_time_right, compactHeader)
            show(R.id.market_widget_state_time_below, small && !compactHeader)
            show(R.id.market_widget_refresh, !compactHeader)
            show(R.id.market_widget_state_brand_gap, !compactHeader)
            show(R.id.market_widget_logo, !compactHeader)
            val title = presentation.titleKey?.let { copy(it) } ?: ""
            views.setTextViewText(R.id.market_widget_symbol, title)
            views.setTextColor(R.id.market_widget_symbol, if (small) primary else secondary)
            // Here the time uses the device default locale across all given items, unlike
            // renderUpdatedSummary, which uses the stored locale and a row limit.
            val latest = visible.mapNotNull { WidgetQuote.fromJson(quotes.optJSONObject(it.id))?.updatedAt }
                .filter { it > 0L }.maxOrNull()
            views.setTextViewText(
                time,
                latest?.let { SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it)) } ?: "--",
            )
            views.setTextColor(time, secondary)

            val hasStateMessage = presentation.messageKey != null
            show(R.id.market_widget_status, hasStateMessage)
            views.setTextViewText(R.id.market_widget_status, presentation.messageKey?.let { copy(it) } ?: "")
            views.setTextColor(R.id.market_widget_status, secondary)
            val action = presentation.action
            show(R.id.market_widget_empty_action, action != null)
            // The gap between message and action shows only when both exist.
            show(R.id.market_widget_action_gap, action != null && hasStateMessage)

            val clazz = providers.first { it.second == source && it.third == size }.first
            val refreshIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                Intent(context, clazz).setAction(ACTION_REFRESH).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            views.setOnClickPendingIntent(R.id.market_widget_refresh, refreshIntent)
            views.setOnClickPendingIntent(R.id.market_widget_refresh_touch, refreshIntent)
            views.setContentDescription(R.id.market_widget_refresh_touch, text(R.string.common_refresh))
            views.setContentDescription(R.id.market_widget_refresh, text(R.string.common_refresh))
            // Presentation actions go straight to openIntent, so only login on positions,
            // view_positions on positions and add_favorite on favorites produce a link; refresh
            // uses the broadcast.
            if (action != null) {
                val actionLabel = text(
                    when (action) {
                        "login" -> R.string.login_login
                        "refresh" -> R.string.common_refresh
                        "view_positions" -> R.string.home_novice_to_check
                        else -> R.string.market_widget_add_favorite
                    },
                )
                views.setTextViewText(R.id.market_widget_empty_action, actionLabel)
                views.setTextColor(R.id.market_widget_empty_action, primary)
                if (action == "refresh") {
                    views.setOnClickPendingIntent(R.id.market_widget_empty_action, refreshIntent)
                } else {
                    views.setOnClickPendingIntent(
                        R.id.market_widget_empty_action,
                        openIntent(context, appWidgetId, 0, source, style, size.key, state, null, action),
                    )
                }
            }
            // Only small cards link the root to the first item. Larger cards pass null and get no
            // root link, and a list style gets none either way.
            views.setOnClickPendingIntent(
                R.id.market_widget_root,
                openIntent(context, appWidgetId, 0, source, style, size.key, state, visible.firstOrNull().takeIf { small }),
            )
            val options = manager.getAppWidgetOptions(appWidgetId)
            return sizedRootWidgetViews(
                context = context,
                options = options,
                base = views,
                design = design,
                style = style,
                size = size,
                rowConfigurer = null,
                chartPoints = null,
                chartColor = primary,
                rowBadges = intArrayOf(),
                stateOnly = true,
                refreshFrame = refreshFrame,
            )
        }

        /**
         * null, NaN and infinite changes use the neutral color, and zero counts as up: 0.0 gives
         * up and -0.01 gives down.
         */
        private fun changeColor(change: Double?, up: Int, down: Int, neutral: Int): Int {
            if (change == null || !change.isFinite()) return neutral
            return if (change >= 0.0) up else down
        }

        // Builds the views for every reported widget size, measuring the inflated
        // layout to fit padding, list rows, refresh control, badges and chart.
        private fun sizedRootWidgetViews(
            context: Context,
            options: Bundle,
            base: RemoteViews,
            design: WidgetDesignMetrics,
            style: WidgetStyle,
            size: WidgetSize,
            rowConfigurer: ((RemoteViews, Int) -> Unit)?,
            chartPoints: List<Float>?,
            chartColor: Int,
            rowBadges: IntArray,
            stateOnly: Boolean = false,
            refreshFrame: Int? = null,
        ): RemoteViews {
            val display = context.resources.displayMetrics
            // unit is the design unit in pixels, and artwork sizes are in these units: 152 × 152
            // for small, 312 × 152 for medium and 312 × 232 for large.
            val unit = design.unit * display.density
            val isNightMode =
                (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            val cardBackgroundColor = if (isNightMode) Color.rgb(21, 21, 21) else Color.WHITE
            val artworkWidth = (if (size == WidgetSize.SMALL) 152f else 312f) * unit
            val artworkHeight = (if (size == WidgetSize.LARGE) 232f else 152f) * unit
            val artwork = WidgetBackgrounds(unit, display)
            // The base copy hides the background; each size clone below sets its own bitmap and
            // shows it.
            base.setViewVisibility(R.id.market_widget_background, View.GONE)
            // Upper bound for any measured side, so a host reporting huge sizes cannot make views
            // or bitmaps larger than the screen's long edge.
            val maximumPixels = maxOf(display.widthPixels, display.heightPixels).coerceAtLeast(1)

            // Inflates the views at an exact size and returns the laid-out root.
            fun RemoteViews.measure(context: Context, width: Int, height: Int): View {
                // apply inflates the views locally so real measured bounds can be read before
                // sending; the EXACTLY specs force the exact pixel size of this entry.
                val inflated = apply(context, null)
                inflated.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
                )
                inflated.layout(0, 0, width, height)
                return inflated.findViewById(R.id.market_widget_root)
            }

            // Example: a 160 × 100 dp entry on a density 2.75 screen gives 440 × 275 px.
            fun build(entry: SizeF): RemoteViews {
                val width = (entry.width * display.density).roundToInt().coerceIn(1, maximumPixels)
                val height = (entry.height * display.density).roundToInt().coerceIn(1, maximumPixels)
                // Lists start with no padding and compute it after fitting rows; other styles take
                // padding from WidgetCanvas.fit, which receives the artwork size.
                var canvas =
                    if (rowConfigurer != null) {
                        WidgetCanvas(width, height, 0, 0, 0, 0)
                    } else {
                        WidgetCanvas.fit(width, height, artworkWidth, artworkHeight)
                    }
                // Each size works on its own clone, so padding, row and bitmap changes for one
                // size do not leak into another.
                return base.clone().apply {
                    setViewPadding(
                        R.id.market_widget_host,
                        canvas.left,
                        canvas.top,
                        canvas.right,
                        canvas.bottom,
                    )
                    var inflated = measure(context, width, height)
                    // Padding set by fitQuotePadding only takes effect in a fresh inflation, hence
                    // the second measure.
                    if (!stateOnly && style == WidgetStyle.QUOTE) {
                        design.fitQuotePadding(this, inflated)
                        inflated = measure(context, width, height)
                    }
                    if (rowConfigurer != null) {
                        // Starts from the size's full row count. Each pass applies the count,
                        // measures and asks listSlots how many fit. A shortfall retries with that
                        // smaller count, and a match fits the rows, centers the content and stops.
                        var rows = size.rows
                        while (true) {
                            rowConfigurer(this, rows)
                            inflated = measure(context, width, height)
                            val planned = design.listSlots(inflated, rows)
                            if (planned.count == rows) {
                                design.fitListRows(this, inflated, planned)
                                // Center the measured list content vertically.
                                val contentHeight =
                                    design.listContentHeight(measure(context, width, height))
                                        .coerceIn(1, height)
                                // Example: height 400 and content 299 give vertical 101, top 50
                                // and bottom 51.
                                val vertical = height - contentHeight
                                val top = vertical / 2
                                canvas = WidgetCanvas(width, contentHeight, 0, top, 0, vertical - top)
                                setViewPadding(
                                    R.id.market_widget_host,
                                    canvas.left,
                                    canvas.top,
                                    canvas.right,
                                    canvas.bottom,
                                )
                                inflated = measure(context, width, height)
                                break
                            }
                            rows = planned.count
                        }
                    } else if (!stateOnly && style != WidgetStyle.LIST) {
                        // Quote and trend layouts rebalance their regions, and the change needs a
                        // new measure before the later steps read bounds.
                        design.balanceSingleRegions(this, inflated, style)
                        inflated = measure(context, width, height)
                    }

                    // The card bitmap takes its size from the canvas chosen above, so it follows
                    // the centered list content or the fitted artwork.
                    setImageViewBitmap(
                        R.id.market_widget_background,
                        artwork.card(canvas.width, canvas.height, cardBackgroundColor),
                    )
                    setViewVisibility(R.id.market_widget_background, View.VISIBLE)
                    // Refresh placement and text fitting run on the final measured layout, after
                    // all padding changes.
                    fitRefreshControl(this, inflated, unit, refreshFrame)
                    design.fitText(this, inflated)

                    if (!stateOnly && style == WidgetStyle.LIST) {
                        // Only visible rows get a badge. Each badge background is sized to the
                        // measured change label and filled with the color stored in rowBadges for
                        // that index.
                        rowBadges.indices.forEach { index ->
                            val row = inflated.findViewById<View>(
                                context.resources.getIdentifier(
                                    "market_widget_row_$index",
                                    "id",
                                    context.packageName,
                                ),
                            )
                            if (row.visibility == View.VISIBLE) {
                                val badge = inflated.findViewById<TextView>(
                                    context.resources.getIdentifier(
                                        "market_widget_row_change_$index",
                                        "id",
                                        context.packageName,
                                    ),
                                )
                                val backgroundId = context.resources.getIdentifier(
                                    "market_widget_row_badge_background_$index",
                                    "id",
                                    context.packageName,
                                )
                                setInt(backgroundId, "setMinimumWidth", badge.width)
                                setInt(backgroundId, "setMinimumHeight", badge.height)
                                setImageViewBitmap(
                                    backgroundId,
                                    artwork.badge(badge.width, badge.height, rowBadges[index]),
                                )
                            }
                        }
                    }
                    // Chart size is the chart view's measured size minus its padding, at least 1
                    // px per side.
                    chartPoints?.let { points ->
                        val chartView = inflated.findViewById<View>(R.id.market_widget_chart)
                        // Draw the chart at the measured size inside the view's padding.
                        setImageViewBitmap(
                            R.id.market_widget_chart,
                            chart(
                                points,
                                chartColor,
                                display,
                                (chartView.measuredWidth - chartView.paddingLeft - chartView.paddingRight).coerceAtLeast(1),
                                (chartView.measuredHeight - chartView.paddingTop - chartView.paddingBottom).coerceAtLeast(1),
                                design.unit,
                            ),
                        )
                    }
                }
            }
            // On API 31 and later the host's size list is used. Invalid or duplicate sizes are
            // dropped and at most 16 are kept, each with its own measured views in a size-keyed
            // RemoteViews.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                @Suppress("Deprecation")
                val bundledEntries =
                    options.getParcelableArrayList<SizeF>(AppWidgetManager.OPTION_APPWIDGET_SIZES)
                        ?.filter {
                            it.width.isFinite() &&
                                it.height.isFinite() &&
                                it.width > 0f &&
                                it.height > 0f
                        }
                        ?.distinct()
                        ?.take(16)
                if (!bundledEntries.isNullOrEmpty()) {
                    val measured = LinkedHashMap<SizeF, RemoteViews>()
                    bundledEntries.forEach { entry ->
                        measured[entry] = build(entry)
                    }
                    return RemoteViews(measured)
                }
            }
            // Fallback for older APIs or an empty size list: minimum pairs the minimum width with
            // the maximum height, and maximum pairs the maximum width with the minimum height.
            // Each side defaults to 180 dp when unreported.
            val minimum =
                SizeF(
                    options
                        .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                        .takeIf { it > 0 }
                        ?.toFloat() ?: 180f,
                    options
                        .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                        .takeIf { it > 0 }
                        ?.toFloat() ?: 180f,
                )
            val maximum =
                SizeF(
                    options
                        .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
                        .takeIf { it > 0 }
                        ?.toFloat() ?: 180f,
                    options
                        .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
                        .takeIf { it > 0 }
                        ?.toFloat() ?: 180f,
                )
            val minimumViews = build(minimum)
            // Identical sizes need only one layout.
            if (minimum == maximum) return minimumViews
            // Landscape uses the maximum width, portrait the maximum height.
            return RemoteViews(build(maximum), minimumViews)
        }

        // Places the refresh animation over the button's content area and a touch
        // target of at least 48 units centered on it, kept above the list body.
        private fun fitRefreshControl(views: RemoteViews, root: View, displayUnit: Float, refreshFrame: Int?) {
            val button = root.findViewById<View>(R.id.market_widget_refresh)
            // When the refresh button is hidden, both hosts are hidden too and nothing is placed.
            val visible = button.visibility == View.VISIBLE
            listOf(R.id.market_widget_refresh_animation_host, R.id.market_widget_refresh_touch_host).forEach {
                views.setViewVisibility(it, if (visible) View.VISIBLE else View.GONE)
            }
            if (!visible) return

            // Converts the view's own bounds into parent coordinates through
            // offsetDescendantRectToMyCoords.
            fun bounds(parent: ViewGroup, view: View): Rect {
                val rect = Rect(0, 0, view.width, view.height)
                parent.offsetDescendantRectToMyCoords(view, rect)
                return rect
            }

            // Positions a host's content on rect by padding it from each edge of the parent, with
            // right and bottom clamped at zero. Example: parent 300 wide and rect right 260 give
            // right padding 40.
            fun place(hostId: Int, paddedParent: ViewGroup, rect: Rect) {
                views.setViewPadding(
                    hostId,
                    rect.left,
                    rect.top,
                    (paddedParent.width - rect.right).coerceAtLeast(0),
                    (paddedParent.height - rect.bottom).coerceAtLeast(0),
                )
            }

            // root.parent is the container apply produced; all bounds are taken relative to it, so
            // host padding lines up with the button.
            val replacedBody = root.parent as ViewGroup
            val source = bounds(replacedBody, button)
            // Example: a button at (200, 10) sized 40 × 40 with padding 8 on each side gives the
            // content rect (208, 18)-(232, 42).
            source.left += button.paddingLeft
            source.top += button.paddingTop
            source.right -= button.paddingRight
            source.bottom -= button.paddingBottom
            place(R.id.market_widget_refresh_animation_host, replacedBody, source)
            // The touch target is 48 units, at least the content width: unit 3 px gives 144 px. It
            // is capped to the body width and to the space above a visible list body, otherwise to
            // the body height.
            val targetSize = (displayUnit * 48f).roundToInt().coerceAtLeast(source.width())
            val listBody = root.findViewById<View?>(R.id.market_widget_list_body)
            val footerTop =
                if (listBody != null && listBody.visibility == View.VISIBLE) {
                    bounds(replacedBody, listBody).top
                } else {
                    replacedBody.height
                }
            val width = targetSize.coerceAtMost(replacedBody.width)
            // footerTop is never taken above the button's bottom, so a list body overlapping the
            // button still leaves room for the target.
            val height = targetSize.coerceAtMost(footerTop.coerceAtLeast(source.bottom))
            val left =
                (source.centerX() - width / 2).coerceIn(0, (replacedBody.width - width).coerceAtLeast(0))
            // Centered on the button, then clamped into the allowed area. For the rect above,
            // center x 220 gives left 148. With footerTop 120 the height is 120, so center y 30
            // gives top -30, which clamps to 0.
            val top = (source.centerY() - height / 2)
                .coerceIn(0, (footerTop - height).coerceAtLeast(0))
            place(R.id.market_widget_refresh_touch_host, replacedBody, Rect(left, top, left + width, top + height))
            // The hosts draw and receive touches; the button itself stays invisible.
            views.setViewVisibility(R.id.market_widget_refresh, View.INVISIBLE)
            // Selects which of the two animation frames shows; null leaves the current child.
            refreshFrame?.let { views.setDisplayedChild(R.id.market_widget_refresh_animation, it) }
        }

        /**
         * Draws a trend line scaled between the series' minimum and maximum, a faded fill beneath
         * it and a dashed half-opacity guide at mid-height, into a bitmap of the given pixel size.
         */
        private fun chart(points: List<Float>, color: Int, metrics: DisplayMetrics, width: Int, height: Int, designScale: Float): Bitmap {
            val out = Bitmap.createBitmap(metrics, width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            // Design units scaled to pixels.
            val density = metrics.density * designScale
            val strokeWidth = 1.5f * density
            // Keep the first and last samples within the drawing bounds so the
            // stroke cannot be clipped by the bitmap edge.
            val margin = minOf(strokeWidth / 2f, width / 2f)
            val right = width - margin
            val gap = 3f * density
            val centerY = height / 2f
            // topExtreme keeps the line gap px from the top and bottom edges, but never beyond the
            // center on very short bitmaps.
            val topExtreme = minOf(gap, centerY)
            val usableHeight = height - topExtreme * 2f
            val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color))
                style = Paint.Style.STROKE
                this.strokeWidth = 0.5f * density
                pathEffect = DashPathEffect(floatArrayOf(density * 2f, gap), 0f)
            }
            canvas.drawLine(margin, centerY, right, centerY, guidePaint)
            // With fewer than two points only the guide line is drawn.
            if (points.size < 2) return out

            val minimum = points.minOrNull() ?: return out
            val maximum = points.maxOrNull() ?: return out
            // A spread of 1 avoids division by zero for a flat series, which is drawn on the
            // center line anyway.
            val spread = (maximum - minimum).takeIf { it > 0f } ?: 1f
            val path = Path()
            // Example: points 1, 3, 2 on a 100 × 100 bitmap with density 2 give stroke 3, margin
            // 1.5, gap 6 and usable 88. x comes out as 1.5, 50, 98.5 and y as 94, 6, 50, so the
            // maximum touches the top margin and the minimum the bottom.
            points.forEachIndexed { index, value ->
                val x = margin + index * (right - margin) / (points.size - 1)
                val y =
                    // A flat series is drawn on the center reference line.
                    if (maximum == minimum) centerY
                    else topExtreme + (maximum - value) / spread * usableHeight
                if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // The fill follows the line, then closes along the bottom edge; its gradient fades
            // from alpha 0x33 of the line color at the top to transparent.
            val fillPath = Path(path).apply {
                lineTo(right, height.toFloat())
                lineTo(margin, height.toFloat())
                close()
            }
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(0f, 0f, 0f, height.toFloat(), Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)), Color.TRANSPARENT, Shader.TileMode.CLAMP)
            }
            canvas.drawPath(fillPath, fillPaint)
            val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color
                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidth
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
            canvas.drawPath(path, linePaint)
            return out
        }

        /**
         * Plain wrapper type around the locale-configured context built in render.
         */
        private class RenderContext(base: Context) : ContextWrapper(base)
    }
}
