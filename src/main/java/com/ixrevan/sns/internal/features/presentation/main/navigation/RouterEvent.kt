package com.ixrevan.sns.internal.features.presentation.main.navigation

/** What the router tells the host: a step to show, params, step lifecycle, or an error. */
internal sealed interface RouterEvent
