/*
 * On construction, copies into a SavedStateHandle each entry of a key-to-timestamp map whose
 * timestamp still lies in the future, so only unexpired values are restored. The handle and the
 * full map, expired entries included, are both kept as fields.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import androidx.lifecycle.SavedStateHandle;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ExpiringValuesRestorer {
    @NotNull
    public final SavedStateHandle handle;
    @NotNull
    public final Map<String, Long> expiries;

    public ExpiringValuesRestorer(@NotNull SavedStateHandle savedStateHandle, @NotNull Map<String, Long> map) {
        this.handle = savedStateHandle;
        this.expiries = map;
        // Taken once, so every entry is compared against the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry<String, Long> next : this.expiries.entrySet()) {
            // The test is strict: with now at 1000, an entry at 1000 is skipped and one at 1001 is
            // restored.
            if (next.getValue().longValue() > currentTimeMillis) {
                linkedHashMap.put(next.getKey(), next.getValue());
            }
        }
        Iterator it = linkedHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Overwrites any value already held under the key. Expired keys are left as they are
            // in the handle, not removed.
            savedStateHandle.set((String) entry.getKey(), Long.valueOf(((Number) entry.getValue()).longValue()));
        }
    }
}
