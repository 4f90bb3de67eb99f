/*
 * Events that expose a numeric cursor used to order pages.
 */
package com.torradex.flutter_live_updates.storage

interface CursorEvent { val cursor: Long }
