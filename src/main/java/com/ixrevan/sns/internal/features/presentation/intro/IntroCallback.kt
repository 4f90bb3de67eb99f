package com.ixrevan.sns.internal.features.presentation.intro

/** The view model of a screen stack that shows an intro among its screens: continue leaves it. */
internal interface IntroCallback {
    fun popScreen()
}
