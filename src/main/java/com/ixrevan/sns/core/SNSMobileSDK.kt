package com.ixrevan.sns.core

import android.content.Context
import android.content.Intent
import com.ixrevan.sns.core.data.listener.SNSCompleteHandler
import com.ixrevan.sns.core.data.listener.TokenExpirationHandler
import com.ixrevan.sns.core.data.model.SNSDocumentDefinition
import com.ixrevan.sns.core.data.model.SNSInitConfig
import com.ixrevan.sns.core.data.model.SNSSDKState
import com.ixrevan.sns.internal.core.analytics.AnalyticsEvents
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.SNSSession
import com.ixrevan.sns.internal.core.common.SNSSessionHolder
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.exception.ExceptionHandlerInstaller
import com.ixrevan.sns.internal.features.domain.AnalyticsEventsCollector
import com.ixrevan.sns.internal.features.domain.InitAnalyticsLambda
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import com.ixrevan.sns.internal.log.cacher.CacherRegistry
import kotlinx.coroutines.launch

/**
 * The SDK's entry: [launch] starts a verification session against the server at a base URL with
 * an applicant's access token, in the SDK's own activity. The handlers set here are told when the
 * token expires and when the SDK ends.
 */
object SNSMobileSDK {

    /** Called once when the SDK ends. */
    @JvmStatic
    @Volatile
    var completeHandler: SNSCompleteHandler? = null

    /** Asked for a new access token when the server refuses the current one. */
    @JvmStatic
    @Volatile
    var tokenExpirationHandler: TokenExpirationHandler? = null

    @JvmStatic
    var isDebug: Boolean = false

    /** Whether the host app themes the SDK through its XML theme; reported with the analytics. */
    @JvmStatic
    var xmlThemeUsed: Boolean = false

    /** Where the theme customization came from, if the host app set one. */
    @JvmStatic
    var customizationSource: String? = null

    /** The host app's init config (strings that replace the server's). */
    @JvmStatic
    var conf: SNSInitConfig? = null

    /** The documents the host app prefers, by idDocSet type: a capture takes them without asking. */
    @JvmStatic
    var preferredDocumentDefinitions: Map<String, SNSDocumentDefinition>? = null

    @Volatile
    internal var state: SNSSDKState = SNSSDKState.Initial

    @Volatile
    internal var dependencies: CoreDependencies? = null

    private val exceptionHandlerInstaller = ExceptionHandlerInstaller()

    @JvmStatic
    fun getState(): SNSSDKState = state

    internal fun requireDependencies(): CoreDependencies = checkNotNull(dependencies) { "The SDK is not launched" }

    /**
     * Starts a session: the SDK's services for [baseUrl] (ending in "/") and [accessToken], its
     * crash handler, its live data, its logging (once the SDK config is loaded: the service log, the
     * analytics as the config allows them, the init event) and its activity.
     */
    @JvmStatic
    fun launch(context: Context, baseUrl: String, accessToken: String) {
        shutdown()
        val app = context.applicationContext
        val session = CoreDependencies(app, AppSettingsImpl(baseUrl, accessToken))
        dependencies = session
        state = SNSSDKState.Ready
        SNSSessionHolder.set(SNSSession(baseUrl))
        val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
        SNSCore.appName = app.applicationInfo.loadLabel(app.packageManager).toString()
        SNSCore.appVersion = packageInfo.versionName
        SNSCore.buildNumber = packageInfo.longVersionCode.toString()
        exceptionHandlerInstaller.install(app, session)
        session.start()
        session.scope.launch {
            session.dynamicRepository.value.awaitConfig(false)
            val logging = session.loggingInitializer.value
            logging.setup()
            InitAnalyticsLambda(logging, dkaEnabled = false)()
            session.pendingReportSender.send()
        }
        context.startActivity(Intent(context, SNSAppActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Ends the session: its connections close and its loads stop. Its service log and analytics
     * end with it, so that the next launch's setup starts them afresh.
     */
    @JvmStatic
    fun shutdown() {
        val session = dependencies ?: return
        session.shutdown()
        dependencies = null
        AppLogger.loggers.remove(LoggerType.KIBANA)
        CacherRegistry.sinks.removeAll { it.name == "SNSServiceLog" }
        AnalyticsEvents.logCache = null
        AnalyticsEvents.cacher = null
        AnalyticsEventsCollector.currentCollector = null
        AnalyticsEvents.setEnabled(session.context, true)
    }
}
