/*
 * Holds one JSON format instance so fisherman code can share its configuration.
 */
package com.ixrevan.sns.internal.features.domain.fisherman;

import kotlinx.serialization.json.Json;

public final class FishermanJsonHolder {

    public final Json json;

    public FishermanJsonHolder(Json json) {
        this.json = json;
    }
}
