package com.ixrevan.sns.internal.core.analytics

/**
 * Sends the analytics events of one screen: the screen shown, its controls clicked, its popups
 * opened and closed. [item] is the document set type that the events carry.
 */
internal class AnalyticsDelegate(val screen: Screen?, val item: String?) {

    /** The screen on top, which a sheet opened over it reports as "fromScreen". */
    var currentScreen: Screen? = screen

    private fun event(screen: Screen?, idDocSetType: String?, vararg parts: EventPart, params: Map<String, Any?>) {
        val builder = AnalyticsEventBuilder().forScreen(screen, idDocSetType, null)
        builder.parts.addAll(parts)
        builder.payload = params
        builder.send(false)
    }

    fun trackScreen(screen: Screen?, fromScreen: Screen?) {
        event(screen, item, NavigationAction.Opened, params = mapOf("fromScreen" to fromScreen?.value))
    }

    fun trackScreenShown(screen: Screen?, idDocSetType: String?, params: Map<String, Any?>) {
        event(screen, idDocSetType, NavigationAction.Opened, params = params)
    }

    fun trackScreenClosed(screen: Screen?, idDocSetType: String?) {
        event(screen, idDocSetType, NavigationAction.Closed, params = emptyMap())
    }

    fun trackControlClick(screen: Screen?, idDocSetType: String?, control: Control, params: Map<String, Any?> = emptyMap()) {
        event(screen, idDocSetType, control, ControlAction.Clicked, params = params)
    }

    fun trackControlClicked(screen: Screen?, idDocSetType: String?, control: Control, params: Map<String, Any?>) =
        trackControlClick(screen, idDocSetType, control, params)

    fun sendTargetEvent(target: Screen?, idDocSetType: String?, control: Control, params: Map<String, Any?>) =
        trackControlClick(target, idDocSetType, control, params)

    fun logPopupShown(screen: Screen?, idDocSetType: String?, params: Map<String, Any?>, popup: Popup) {
        event(screen, idDocSetType, popup, NavigationAction.Opened, params = params)
    }

    /**
     * A click on one of the popup's controls, or, without a control, the popup closed.
     */
    fun logPopupEvent(screen: Screen?, idDocSetType: String?, control: Control? = null, params: Map<String, Any?>, popup: Popup) {
        if (control == null) {
            event(screen, idDocSetType, popup, NavigationAction.Closed, params = params)
        } else {
            event(screen, idDocSetType, popup, control, ControlAction.Clicked, params = params)
        }
    }

    fun sendPopupEvent(screen: Screen?, idDocSetType: String?, control: Control, params: Map<String, Any?>, popup: Popup) =
        logPopupEvent(screen, idDocSetType, control, params, popup)

    fun trackPopupShown(popup: Popup) = logPopupShown(currentScreen, item, emptyMap(), popup)

    fun trackPopupClosed(popup: Popup) = logPopupEvent(currentScreen, item, null, emptyMap(), popup)
}

internal fun AnalyticsDelegate.click(control: Control) = trackControlClick(screen, item, control)

/**
 * The permission states of the screen, e.g. {"hasAllPermissions": true}.
 */
internal fun AnalyticsDelegate.sendPermissionsEvent(permissions: Map<String, Any?>) {
    val builder = AnalyticsEventBuilder().forScreen(screen, item, null)
    builder.parts.add(Permissions)
    builder.payload = permissions
    builder.send(false)
}

private object Permissions : EventPart {
    override val value = "Permissions"
}
