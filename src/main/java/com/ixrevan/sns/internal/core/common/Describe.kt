package com.ixrevan.sns.internal.core.common

/** A short description of a loaded value for the logs: its class and hash, not its content. */
internal fun Any.describe(): String = "${javaClass.simpleName}@${Integer.toHexString(hashCode())}"
