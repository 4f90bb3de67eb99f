package com.ixrevan.sns.internal.features.domain

import android.content.Context
import com.ixrevan.sns.internal.core.analytics.AnalyticsStore
import com.ixrevan.sns.internal.core.common.PermissionUtils
import com.ixrevan.sns.internal.core.domain.PendingReportSender
import com.ixrevan.sns.internal.features.data.repository.analytics.AnalyticsLogCacheHolder
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.log.LogContainer
import com.ixrevan.sns.internal.features.data.repository.log.send
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import com.ixrevan.sns.internal.log.logger.KibanaLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Инициализирует аналитику и логирование SDK: подключает репозиторий аналитики,
 * регистрирует логгер KIBANA и выполняет проверку сбора аналитики на фоновом диспетчере.
 */
class LoggingInitializer(
    private val context: Context,
    private val analyticsRepository: AnalyticsLogCacheHolder,
    internal val commonRepository: CommonDataSource,
    private val logRepository: LogContainer,
    private val domainRepository: PendingReportSender
) {

    // Кэш успешно полученного результата; при таймауте не заполняется
    @Volatile
    private var cachedEnabled: Boolean? = null

    internal val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Возвращает закэшированное значение либо запрашивает его с таймаутом 1500 мс.
     * При таймауте возвращает false и ничего не кэширует.
     */
    internal suspend fun fetchWithTimeout(): Boolean {
        if (cachedEnabled != null) return cachedEnabled!!

        // A null result means the 1500 ms limit elapsed. Only a completed answer, true or false,
        // is cached, so a later call queries the repository again.
        val v = withTimeoutOrNull(1500) { commonRepository.isAnalyticsEnabled() }
        if (v != null) cachedEnabled = v

        // A timeout is treated as analytics disabled.
        return v ?: false
    }

    suspend fun setup() {
        // подключаем репозиторий аналитики и сбрасываем накопленные события
        AnalyticsStore.logCache = analyticsRepository
        AnalyticsStore.pending.clear()

        // регистрируем логгер KIBANA
        val kibanaLogger = KibanaLogger({ logRepository.send(it) }, domainRepository, context.cacheDir)
        AppLogger.loggers[LoggerType.KIBANA] = kibanaLogger

        val permissionGranted = PermissionUtils.isGranted(context)

        // Without the permission, the && below short-circuits, so the repository is never queried
        // and nothing is cached.
        withContext(dispatcher) {
            /**
             * Проверяем разрешен ли сбор аналитики, если да, то разрешаем ее сбор.
             */
            val enableAnalytics = permissionGranted && fetchWithTimeout()
            // The collector may be absent, and any exception from setEnabled is swallowed, so
            // setup still completes.
            runCatching { AnalyticsEventsCollector.currentCollector?.setEnabled(context, enableAnalytics) }
        }
    }
}
