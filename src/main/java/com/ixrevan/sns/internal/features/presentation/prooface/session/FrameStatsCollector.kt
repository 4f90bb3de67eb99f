package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.core.common.ElapsedTimer
import com.ixrevan.sns.internal.features.data.model.prooface.FrameStats

/**
 * Counts the frames built for a session, with the time since the sender started.
 */
internal class FrameStatsCollector(private val timer: ElapsedTimer) {
    private var frameCount = 0

    @Synchronized
    fun collect(): FrameStats = FrameStats(++frameCount, timer.elapsedMs)
}
