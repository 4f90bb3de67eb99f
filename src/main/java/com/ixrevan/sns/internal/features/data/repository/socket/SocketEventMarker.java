/*
 * Empty marker interface; it declares no members and only tags implementing types.
 */
package com.ixrevan.sns.internal.features.data.repository.socket;

public interface SocketEventMarker {
}
