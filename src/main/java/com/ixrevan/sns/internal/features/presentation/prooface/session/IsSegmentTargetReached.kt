/*
 * Predicate telling whether a segment count has reached the sender's fragmentCount target.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal class IsSegmentTargetReached(private val sender: SegmentSender) {
    suspend operator fun invoke(count: Int): Boolean = count >= sender.fragmentCount
}
