/*
 * Use case that only exposes the shared cache store, taken once at construction from the core
 * dependencies' lazily supplied value.
 */
package com.ixrevan.sns.internal.features.domain;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.core.domain.base.BaseUseCase;
import com.ixrevan.sns.internal.features.data.repository.cache.CacheStore;

public final class CacheHolder extends BaseUseCase {

    public final CacheStore cache;

    public CacheHolder(CoreDependencies dependencies) {
        super();
        this.cache = (CacheStore) dependencies.cacheStore.getValue();
    }
}
