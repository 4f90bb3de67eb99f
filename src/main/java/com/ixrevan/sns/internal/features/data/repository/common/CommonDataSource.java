package com.ixrevan.sns.internal.features.data.repository.common;

/**
 * Declares no members, so implementing it adds no methods.
 */
public interface CommonDataSource {
}
