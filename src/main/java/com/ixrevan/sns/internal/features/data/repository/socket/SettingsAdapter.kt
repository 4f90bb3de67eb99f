package com.ixrevan.sns.internal.features.data.repository.socket

import com.ixrevan.sns.internal.core.domain.AppSettings

/** The session settings as the websocket repository names them. */
internal typealias SettingsAdapter = AppSettings
