package com.quaberel.flutter_des;

public final class R {
    private R() {
    }
}
