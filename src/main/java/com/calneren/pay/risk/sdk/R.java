package com.calneren.pay.risk.sdk;

public final class R {
    private R() {
    }
}
