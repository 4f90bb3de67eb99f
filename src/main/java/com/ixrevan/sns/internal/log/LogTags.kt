package com.ixrevan.sns.internal.log

/**
 * Log tags: a string stays as it is, any other owner gives its class name (an anonymous or lambda
 * class gives its enclosing class's).
 */
object LogTags {
    @JvmStatic
    fun tag(owner: Any): String {
        if (owner is String) return owner
        var type: Class<*> = owner.javaClass
        while (type.simpleName.isEmpty() && type.enclosingClass != null) type = type.enclosingClass
        return type.simpleName.ifEmpty { type.name }
    }
}

fun Any.logTag(): String = LogTags.tag(this)

val Any.logTag: String get() = LogTags.tag(this)
