package com.ixrevan.sns.internal.core.common

/** The config key of an eKYC source: its path parts joined with dots. */
object SourceKeyBuilder {
    fun build(parts: List<String>): String = parts.joinToString(".")
}
