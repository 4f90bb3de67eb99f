/*
 * Adapts the app's token-expiration callback to the fisherman library's handler interface.
 */
package com.ixrevan.sns.internal.features.domain.fisherman;

import com.ixrevan.fisherman.FishermanTokenExpirationHandler;
import com.ixrevan.sns.core.data.listener.TokenExpirationHandler;

import kotlin.coroutines.Continuation;

public final class TokenExpirationAdapter implements FishermanTokenExpirationHandler {
    public final TokenExpirationHandler handler;

    public TokenExpirationAdapter(TokenExpirationHandler tokenExpirationHandler) {
        this.handler = tokenExpirationHandler;
    }

    /**
     * Takes a continuation like a suspending function but never uses it. It returns the handler's
     * onTokenExpired result directly, or null when no handler was supplied.
     */
    public final Object getNewToken(Continuation continuation) {
        TokenExpirationHandler tokenExpirationHandler = this.handler;
        if (tokenExpirationHandler != null) {
            return tokenExpirationHandler.onTokenExpired();
        }
        return null;
    }
}
