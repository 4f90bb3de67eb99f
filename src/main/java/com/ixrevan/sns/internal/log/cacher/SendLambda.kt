/*
 * Holds the bytes so that invoking later passes them to the owner's cacher send and returns its
 * Boolean.
 */
package com.ixrevan.sns.internal.log.cacher

internal class SendLambda(private val owner: LogCacher, private val value: ByteArray?) {

    suspend operator fun invoke(): Boolean {
        return owner.cacher.send(value)
    }

}
