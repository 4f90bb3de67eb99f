/*
 * Runtime exception whose message is the method name passed in.
 */
package com.torradex.flutter_live_updates

class UnsupportedBridgeMethod(method: String) : RuntimeException(method)
