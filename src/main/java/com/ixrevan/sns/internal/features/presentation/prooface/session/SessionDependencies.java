/*
 * Bundles a coroutine scope, a flow, a Json instance, an ErrorTracker and a FrameAnalyzer so they
 * can be passed as one object. Every field is final and set only in the constructor.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import com.ixrevan.sns.internal.features.presentation.prooface.ErrorTracker;
import com.ixrevan.sns.internal.features.presentation.prooface.utils.FrameAnalyzer;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.serialization.json.Json;

public final class SessionDependencies {
    public final CoroutineScope scope;
    public final Flow flow;
    public final Json json;
    public final ErrorTracker navigator;
    public final FrameAnalyzer imageHelper;

    public SessionDependencies(CoroutineScope scope, Flow flow, Json json, ErrorTracker navigator, FrameAnalyzer imageHelper) {
        this.scope = scope;
        this.flow = flow;
        this.json = json;
        this.navigator = navigator;
        this.imageHelper = imageHelper;
    }
}
