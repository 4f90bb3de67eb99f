/*
 * Backs the error screen. It holds the failed request's error, the document set type and a request
 * key, and picks an analytics screen from the error's concrete type. When the screen finishes, it
 * reports an ErrorClosure to the router with the error, the finish reason, the current outcome and
 * the request key. The view state comes from an ErrorViewStateFlow built over the loaded dynamic
 * data.
 */
package com.ixrevan.sns.internal.features.presentation.error;

import com.ixrevan.sns.core.presentation.base.BaseHolder;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.core.presentation.base.ViewModelConfig;
import com.ixrevan.sns.internal.core.analytics.Screen;
import com.ixrevan.sns.internal.core.common.FinishReason;
import com.ixrevan.sns.internal.core.domain.AppContainer;
import com.ixrevan.sns.internal.core.presentation.screen.base.ErrorClosure;
import com.ixrevan.sns.internal.core.presentation.screen.base.ErrorClosureHandler;
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel;
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo;
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo2;
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo3;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker;
import com.ixrevan.sns.internal.features.presentation.main.ScreenRouter;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class ErrorViewModel extends BaseViewModel<ErrorViewState> {
    public final ApiErrorModel error;
    public final ExtensionsMarker domain;
    public final ErrorClosureHandler coordinator;
    public final String idDocSetType;
    public final String requestKey;
    public final Screen screen;
    /**
     * Public and mutable, so whatever value it holds when the screen finishes is the one sent in
     * the closure.
     */
    public ErrorClosure.Outcome outcome;

    public ErrorViewModel(ApiErrorModel apiErrorModel, String idDocSetType, String requestKey, ScreenRouter screenRouter, AppContainer appContainer, CommonDataSource commonDataSource, DynamicDataSource dynamicRepository2) {
        super(commonDataSource, dynamicRepository2, new ViewModelConfig(1));
        this.error = apiErrorModel;
        this.idDocSetType = idDocSetType;
        this.requestKey = requestKey;
        this.coordinator = screenRouter;
        this.domain = appContainer;
        // The checks run in order: ErrorInfo gives OopsFatalScreen, ErrorInfo2 OopsNetworkScreen,
        // ErrorInfo3 OopsActionScreen, and any other subtype Screen.Other; a class matching more
        // than one check gets the first.
        this.screen = apiErrorModel instanceof ErrorInfo ? Screen.OopsFatalScreen : apiErrorModel instanceof ErrorInfo2 ? Screen.OopsNetworkScreen : apiErrorModel instanceof ErrorInfo3 ? Screen.OopsActionScreen : Screen.Other;
        // A finish with no outcome set reports CANCELLED.
        this.outcome = ErrorClosure.Outcome.CANCELLED;
    }

    public final void onHandleError(ApiErrorModel apiErrorModel) {
    }

    @Override
    public final boolean onFinishCalled(FinishReason finishReason) {
        ((ScreenRouter) this.coordinator).onErrorClosed(new ErrorClosure(this.error, finishReason, this.outcome, this.requestKey));
        return false;
    }

    /**
     * The error screen shows at once, from the SDK's data as far as it is loaded (none when the
     * server was never reached): its texts fall back where the strings are missing.
     */
    @Override
    public final Flow<BaseHolder> getDataFlow() {
        return BaseHolder.Companion.loaded(getDynamicRepository());
    }

    @Override
    public final Flow buildViewStateFlow(BaseHolder baseHolder) {
        // Each collection runs a new ErrorViewStateFlow block with the holder passed in and this
        // model, so the state follows that holder rather than a cached one.
        return FlowKt.flow(new ErrorViewStateFlow(baseHolder, this));
    }
}
