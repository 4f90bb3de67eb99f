package com.ixrevan.sns.core.data.model

import kotlinx.serialization.Serializable

/**
 * Enumeration representing the possible day/night mode options.
 *
 * This class defines constants for the day and night modes.
 *
 * [DAY] represents the day mode option. [NIGHT] represents the night mode option.
 */
@Serializable
enum class DayNightMode {

    /**
     * Возможны значения дневной/ночной режим.
     */
    DAY, NIGHT

}
