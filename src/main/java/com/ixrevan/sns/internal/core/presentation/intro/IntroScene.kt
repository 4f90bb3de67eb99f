package com.ixrevan.sns.internal.core.presentation.intro

/** The moment of a step that an intro is for; [sceneName] is its name in the strings' keys. */
enum class IntroScene(val sceneName: String) {
    INIT("init"),
    SCAN_BACKSIDE("scanBackside"),
    CONFIRMATION("confirmation"),
    PAYMENT_METHOD_BANK_CARD("bankCard"),
    MRTD_PREPARING("mrtdPreparing"),
    MRTD_SCANNING("mrtdScanning"),
    MRTD_SCANNED("mrtdScanned"),
    MRTD_FAILED("mrtdFailed"),
}
