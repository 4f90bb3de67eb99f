package com.ixrevan.sns.core

/** A module that the host app plugs into the SDK ([com.ixrevan.sns.internal.core.common.SNSCore.modules]). */
interface SNSModule

/** The SDK's core module: how the host app wants the core steps; [isSkipGeolocationForm] sends the address found at the location unconfirmed. */
class SNSCoreModule(val isSkipGeolocationForm: Boolean = false) : SNSModule
