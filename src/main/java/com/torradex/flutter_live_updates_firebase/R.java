package com.torradex.flutter_live_updates_firebase;

public final class R {

  private R() {}
}
