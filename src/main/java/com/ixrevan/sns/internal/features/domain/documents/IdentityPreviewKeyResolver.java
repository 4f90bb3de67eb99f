/*
 * Key resolver for the identity photo preview whose choice depends on whether the preview settings
 * hide the selector.
 */
package com.ixrevan.sns.internal.features.domain.documents;

import com.ixrevan.sns.internal.core.domain.AppContainer;
import com.ixrevan.sns.internal.features.presentation.preview.photo.identity.IdentityPreviewSettings;

import java.util.Map;

public final class IdentityPreviewKeyResolver extends DocumentKeyResolver {

    /**
     * Queried on every lookup, so a change in these settings affects the next key choice.
     */
    public final IdentityPreviewSettings settings;

    public IdentityPreviewKeyResolver(IdentityPreviewSettings identityPreviewSettings, AppContainer appContainer) {
        super(appContainer);
        this.settings = identityPreviewSettings;
    }

    @Override
    public String pickKeyOrDefault(String key, Map map) {
        Object value;
        // With the selector hidden, the same chain as the default resolver runs: key_noSelector,
        // key, default_noSelector, then an unchecked "default". Otherwise the parent class
        // decides.
        if (this.settings.isSelectorHidden()) {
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
        return super.pickKeyOrDefault(key, map);
    }
}
