/*
 * An empty final class with no members or behavior.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host;

public final class HostPlaceholder {
}
