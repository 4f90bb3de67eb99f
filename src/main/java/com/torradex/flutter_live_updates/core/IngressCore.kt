/*
 * Interface that takes live update commands and diagnostics, each a code with an optional message.
 */
package com.torradex.flutter_live_updates.core

import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand

interface IngressCore {
  fun process(command: LiveUpdateCommand)
  fun diagnostic(code: String, message: String?)
}
