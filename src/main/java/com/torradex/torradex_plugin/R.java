package com.torradex.torradex_plugin;

public final class R {
    private R() {
    }
}
