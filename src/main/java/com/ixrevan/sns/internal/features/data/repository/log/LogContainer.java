/*
 * Holds one ServiceLoggerApi reference, fixed at construction and exposed as a public final field.
 */
package com.ixrevan.sns.internal.features.data.repository.log;

public final class LogContainer {
    public final ServiceLoggerApi target;

    public LogContainer(ServiceLoggerApi serviceLoggerApi) {
        this.target = serviceLoggerApi;
    }
}
