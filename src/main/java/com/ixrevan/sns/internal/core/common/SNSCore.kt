package com.ixrevan.sns.internal.core.common

import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSDocumentDefinition
import com.ixrevan.sns.core.data.model.SNSInitConfig
import java.util.Locale

import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.theme.SNSJsonCustomization

/**
 * What the running SDK shares with its views: the customization (theme) and the icon handler.
 * The launch sets them.
 */
object SNSCore {

    @Volatile
    var customization: SNSJsonCustomization? = null

    @Volatile
    var iconHandler: SNSIconHandler = SNSIconHandler.Default

    /** The host app's views for the steps' scenes; null shows the SDK's own. */
    var instructionsViewHandler: com.ixrevan.sns.core.data.listener.SNSInstructionsViewHandler? = null

    /** The modules that the host app plugged in. */
    val modules: MutableList<com.ixrevan.sns.core.SNSModule> = java.util.concurrent.CopyOnWriteArrayList()

    /** The plugged module of the class named [name], if any. */
    fun getPluggedModule(name: String): com.ixrevan.sns.core.SNSModule? = modules.firstOrNull { it.javaClass.name == name }


    /** Debug logging of the SDK's internals (skipped frames...): the host app's [SNSMobileSDK.isDebug]. */
    val isDebug: Boolean get() = SNSMobileSDK.isDebug

    /** The host app's name, version name and version code, for the user agents. */
    @Volatile
    var appName: String? = null

    @Volatile
    var appVersion: String? = null

    @Volatile
    var buildNumber: String? = null

    /** The JSON settings that the SDK encodes its own values with; null for the defaults. */
    @Volatile
    var jsonSettings: kotlinx.serialization.json.Json? = null

    /** The language of the SDK's texts (sorting of names follows it). */
    @JvmField
    var locale: Locale = Locale.getDefault()

    val sdk: SNSMobileSDK get() = SNSMobileSDK

    val conf: SNSInitConfig? get() = sdk.conf

    fun getPreferredDocumentsDefinitions(): Map<String, SNSDocumentDefinition>? = sdk.preferredDocumentDefinitions
}
