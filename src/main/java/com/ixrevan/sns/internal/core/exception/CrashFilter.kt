package com.ixrevan.sns.internal.core.exception

// Examines the stack traces of the error and its causes and decides whether the error
// should be reported or not
internal class CrashFilter(
    private val ignoredPrefixes: Set<String>
) {

    fun matches(throwable: Throwable?): Boolean {
        var t = throwable
        val recursionProtector = ArrayList<Throwable>()
        // The visited list ends the walk if a cause chain loops back on itself.
        while (t != null && !recursionProtector.contains(t)) {
            recursionProtector.add(t)

            for (stackTraceEntry in t.stackTrace) {
                for (ignoredPrefix in ignoredPrefixes) {
                    // One frame from a listed prefix, in any cause, makes the whole error match.
                    if (stackTraceEntry.className.startsWith(ignoredPrefix)) {
                        return true
                    }
                }
            }

            t = t.cause
        }

        return false
    }
}
