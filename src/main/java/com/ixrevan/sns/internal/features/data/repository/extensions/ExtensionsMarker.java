/*
 * Empty interface that declares no methods, constants or default behavior.
 */
package com.ixrevan.sns.internal.features.data.repository.extensions;

public interface ExtensionsMarker {
}
