package com.torradex.flutter_live_updates;

public final class R {

  private R() {}
}
