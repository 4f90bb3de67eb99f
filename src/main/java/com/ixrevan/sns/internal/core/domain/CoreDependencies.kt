package com.ixrevan.sns.internal.core.domain

import android.content.Context
import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector
import com.ixrevan.sns.internal.ml.docdetector.AssetModel
import com.ixrevan.sns.internal.core.analytics.AnalyticsEvents
import com.ixrevan.sns.internal.log.cacher.CacherRegistry
import com.ixrevan.sns.internal.log.cacher.EventCacher
import com.ixrevan.sns.internal.log.cacher.LogCacher
import org.json.JSONObject
import com.ixrevan.sns.internal.features.data.model.common.remote.SocketEvent
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantApi2
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantResourceApi
import com.ixrevan.sns.internal.features.data.repository.common.CommonRepository
import com.ixrevan.sns.internal.features.data.repository.common.ConfigApi
import com.ixrevan.sns.internal.features.data.repository.common.ConfigRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.log.LogContainer
import com.ixrevan.sns.internal.features.data.repository.log.ServiceLoggerApi
import com.ixrevan.sns.internal.features.data.repository.navigation.NavigationApi
import com.ixrevan.sns.internal.features.data.repository.navigation.NavigationMapper
import com.ixrevan.sns.internal.features.data.repository.navigation.NavigationRepository
import com.ixrevan.sns.internal.features.data.repository.settings.SettingsRepository
import com.ixrevan.sns.internal.features.data.repository.socket.WebSocketRepository
import com.ixrevan.sns.internal.features.data.repository.socket.WebSocketRepositoryImpl
import com.ixrevan.sns.internal.features.data.repository.analytics.AnalyticsLogCacheHolder
import com.ixrevan.sns.internal.features.domain.DocumentResolver
import com.ixrevan.sns.internal.features.domain.LoggingInitializer
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver
import com.ixrevan.sns.internal.features.domain.IdDocTypeFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.modules.SerializersModule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.Locale

/**
 * The service locator of an SDK session: it creates the HTTP client, the server APIs and the
 * repositories once, each the first time it is asked for. The members that callers reach under
 * several names are one instance each.
 */
class CoreDependencies(
    @JvmField val context: Context,
    @JvmField val settings: AppSettingsImpl,
) {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmField
    val json: Json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        serializersModule = SerializersModule { contextual(Any::class, AnySerializer) }
    }

    /**
     * Every request carries the session's access token and the SDK's own headers.
     */
    @JvmField
    val okHttpClient: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("Authorization", "Bearer ${settings.token}")
                    .header("Accept-Language", Locale.getDefault().toLanguageTag())
                    .header("X-Client-Id", context.packageName)
                    .build()
            )
        }.build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(settings.baseUrl)
            .client(okHttpClient.value)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    internal val applicantApi: ApplicantApi2 by lazy { retrofit.create(ApplicantApi2::class.java) }
    internal val resourceApi: ApplicantResourceApi by lazy { retrofit.create(ApplicantResourceApi::class.java) }
    internal val navigationApi: NavigationApi by lazy { retrofit.create(NavigationApi::class.java) }
    val serviceLoggerApi: ServiceLoggerApi by lazy { retrofit.create(ServiceLoggerApi::class.java) }
    internal val configRepository: ConfigRepository by lazy { ConfigRepository(retrofit.create(ConfigApi::class.java)) }

    @JvmField
    internal val commonRepository: Lazy<CommonRepository> =
        lazy { CommonRepository(context, dynamicRepository.value, navigationRepository.value) }

    @JvmField
    val appContainer = AppContainer(context)

    @JvmField
    internal val commonDataSource: Lazy<CommonRepository> = commonRepository

    @JvmField
    internal val dynamicRepository: Lazy<DynamicRepository> =
        lazy { DynamicRepository(configRepository, scope, Dispatchers.IO, settings) }

    @JvmField
    internal val applicantRepository: Lazy<ApplicantInfoRepository> =
        lazy { ApplicantInfoRepository(applicantApi, resourceApi, configRepository, json) }

    @JvmField
    internal val applicantInfoRepository: Lazy<ApplicantInfoRepository> = applicantRepository

    @JvmField
    internal val navigationRepository: Lazy<NavigationRepository> =
        lazy { NavigationRepository(navigationApi, NavigationMapper()) }

    @JvmField
    internal val webSocketRepository: Lazy<WebSocketRepositoryImpl> = lazy {
        WebSocketRepositoryImpl(okHttpClient.value, settings.baseUrl, dynamicRepository.value, settings, json)
    }

    @JvmField
    internal val idDocTypeFetcher: Lazy<IdDocTypeFetcher> = lazy { IdDocTypeFetcher(dynamicRepository.value) }

    @JvmField
    internal val sidenessResolver: Lazy<DocumentSidenessResolver> =
        lazy { DocumentSidenessResolver(dynamicRepository.value, idDocTypeFetcher.value) }

    @JvmField
    internal val documentSidenessResolver = sidenessResolver

    /** The document photos' orientation detector, over its model in the assets. */
    @JvmField
    internal val orientationDetector: Lazy<BitmapOrientationDetector> =
        lazy { BitmapOrientationDetector(AssetModel(context, "sns_orientation_detector.tflite")) }

    @JvmField
    internal val bitmapOrientationDetector = orientationDetector

    @JvmField
    internal val documentResolver: Lazy<DocumentResolver> =
        lazy { DocumentResolver(dynamicRepository.value, idDocTypeFetcher.value, sidenessResolver.value) }

    @JvmField
    internal val settingsRepository: Lazy<SettingsRepository> = lazy {
        SettingsRepository(dynamicRepository.value, context.getSharedPreferences("sns_settings", Context.MODE_PRIVATE))
    }

    @JvmField
    internal val vSettingsRepository = settingsRepository

    @JvmField
    val logContainer: Lazy<LogContainer> = lazy { LogContainer(serviceLoggerApi) }

    // The names that callers reach the same repositories by
    @JvmField internal val remoteRepository = dynamicRepository
    @JvmField internal val vDynamicRepository = dynamicRepository
    @JvmField internal val commonSource = commonRepository
    @JvmField internal val vCommonRepository = commonRepository
    @JvmField internal val infoRepository = applicantRepository
    @JvmField internal val vApplicantRepository = applicantRepository

    /** Sends what the SDK's cachers still hold; the crash handler runs it before it reports. */
    @JvmField
    val pendingReportSender = PendingReportSender()

    /**
     * The SDK's event cacher: crash and analytics events wait in it until the service logger
     * takes them (as "event" records).
     */
    @JvmField
    val eventCacher: Lazy<EventCacher> = lazy {
        EventCacher(LogCacher("SNSEventCacher", LogCacher.Sender(::sendEvent), context.cacheDir, 100))
            .also { CacherRegistry.sinks.add(it.cacher); AnalyticsEvents.cacher = it }
    }

    /** Registers the service log and decides whether analytics are collected: the SDK's start runs its setup. */
    @JvmField
    val loggingInitializer: Lazy<LoggingInitializer> = lazy {
        LoggingInitializer(context, AnalyticsLogCacheHolder(eventCacher.value.cacher), commonDataSource.value, logContainer.value, pendingReportSender)
    }

    private suspend fun sendEvent(value: ByteArray?): Boolean = value != null && runCatching {
        val record = JSONObject(value.decodeToString())
        serviceLoggerApi.sendServiceLog("event", record.keys().asSequence().associateWith { record.get(it).toString() })
    }.isSuccess

    private var socketJob: Job? = null

    /**
     * Starts the session's live data: listening to the websocket opens it, which loads the
     * applicant, config and strings, and each event refreshes them. Started again (the error
     * screen's retry) while the socket is down, it listens anew, which opens it again.
     */
    fun start() {
        if (socketJob == null || webSocketRepository.value.connectionState.value == WebSocketRepository.ConnectionState.DISCONNECTED) {
            socketJob?.cancel()
            socketJob = webSocketRepository.value.listenEvents<SocketEvent>("session").launchIn(scope)
        }
    }

    /** Ends the session: the socket closes and running loads are cancelled. */
    fun shutdown() {
        scope.cancel()
    }

    /** The end times of the code resend countdowns (by identifier), kept for the session. */
    @JvmField
    internal val countdownMap: Lazy<MutableMap<String, Long?>> = lazy { HashMap() }

    /** The instructions the applicant has dismissed in this session. */
    @JvmField
    internal val instructionSet: Lazy<MutableSet<String>> = lazy { HashSet() }
}

/**
 * JSON values typed Any: strings, numbers, booleans, maps and lists, as they come.
 */
private object AnySerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): Any = toValue((decoder as JsonDecoder).decodeJsonElement()) ?: JsonNull

    override fun serialize(encoder: Encoder, value: Any) =
        (encoder as JsonEncoder).encodeJsonElement(toElement(value))

    private fun toValue(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> element.mapValues { toValue(it.value) }
        is JsonArray -> element.map(::toValue)
        is JsonPrimitive -> if (element.isString) element.content
        else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull ?: element.content
    }

    private fun toElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toElement(it.value) })
        is Iterable<*> -> JsonArray(value.map(::toElement))
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
