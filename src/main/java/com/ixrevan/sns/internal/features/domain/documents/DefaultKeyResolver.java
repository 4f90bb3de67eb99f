/*
 * Chooses which key of a configuration map to use for a document, preferring selector-less
 * variants.
 */
package com.ixrevan.sns.internal.features.domain.documents;

import com.ixrevan.sns.internal.core.domain.AppContainer;

import java.util.Map;

public final class DefaultKeyResolver extends DocumentKeyResolver {
    public DefaultKeyResolver(AppContainer appContainer) {
        super(appContainer);
    }

    @Override
    public String pickKeyOrDefault(String key, Map map) {
        // Checks in order key plus "_noSelector", the key itself, then "default_noSelector", and
        // finally returns "default" without checking the map. For example, "passport" with only
        // "passport" present returns "passport", and a null map gives "default".
        Object value;
        String noSelectorKey = key + "_noSelector";
        if (map == null) {
            value = null;
        } else {
            value = map.get(noSelectorKey);
        }
        if (value != null) {
            return noSelectorKey;
        }
        if ((map == null ? null : map.get(key)) != null) {
            return key;
        }
        if ((map == null ? null : map.get("default_noSelector")) != null) {
            return "default_noSelector";
        }
        return "default";
    }
}
