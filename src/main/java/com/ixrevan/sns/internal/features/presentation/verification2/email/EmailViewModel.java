/*
 * View model for the email step. It holds the typed email in emailInput and a nullable
 * validationState, and builds its view state by combining these two with two flows derived from
 * the input. The constructor starts two collectors in the view model scope. One runs
 * ClearStateAction on each emailInput value. The other follows the router's latest attempt through
 * EmailValueFlow, EmailChangeFlow and EmailCodeFlow, drops nulls, and hands each result to
 * UpdateMessageAction.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email;

import androidx.lifecycle.ViewModelKt;

import com.ixrevan.sns.core.presentation.base.BaseHolder;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.core.presentation.base.ViewModelConfig;
import com.ixrevan.sns.internal.core.common.FlowUtils;
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker;
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel;

import kotlin.jvm.functions.Function5;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class EmailViewModel extends BaseViewModel<ViewState> {
    public final MutableStateFlow<String> emailInput;
    public final ExtensionsMarker extensionsRepository;

    public final EmailParentViewModel host;
    public final MutableStateFlow<ContactInfo> validationState;

    public EmailViewModel(EmailParentViewModel emailParentViewModel, ExtensionsMarker extensionsMarker, CommonDataSource commonDataSource, DynamicDataSource dynamicRepository2) {
        super(commonDataSource, dynamicRepository2, new ViewModelConfig(3));
        this.host = emailParentViewModel;
        this.extensionsRepository = extensionsMarker;
        MutableStateFlow<String> mutableStateFlow = StateFlowKt.MutableStateFlow(null);
        this.emailInput = mutableStateFlow;
        this.validationState = StateFlowKt.MutableStateFlow(null);
        // This collector starts at construction, so it also receives the initial null value of
        // emailInput.
        FlowUtils.INSTANCE.collectIn(mutableStateFlow, ViewModelKt.getViewModelScope(this), new ClearStateAction(this));
        // The cast requires the parent to be a VerificationHostViewModel, not merely an
        // EmailParentViewModel; null attempts from the router are dropped before the chain sees
        // them.
        Flow hostStateFlow = FlowKt.filterNotNull(((VerificationHostViewModel) emailParentViewModel).getRouter().latestAttemptFlow);
        EmailChangeFlow emailChangeFlow = new EmailChangeFlow(new EmailValueFlow(hostStateFlow, this));
        FlowUtils.INSTANCE.collectIn(FlowKt.filterNotNull(new EmailCodeFlow(emailChangeFlow)), ViewModelKt.getViewModelScope(this), new UpdateMessageAction(this));
    }

    @Override // com.ixrevan.sns.core.presentation.base.BaseViewModel
    public final Flow buildViewStateFlow(BaseHolder baseHolder) {
        ApplicantData applicantData = baseHolder.getApplicantData();
        // Without applicant data or localized strings, the result is a single default ViewState.
        // Otherwise transformLatest cancels the previous transform whenever a new email arrives,
        // so only work for the latest input reaches combine.
        return applicantData == null ? FlowKt.flowOf(new ViewState()) : baseHolder.getLocalizedStrings() == null ? FlowKt.flowOf(new ViewState()) : FlowKt.combine(this.emailInput, FlowKt.transformLatest(this.emailInput, new EmailCodeFlowLambda(this)), FlowKt.transformLatest(this.emailInput, new EmailStateFlowLambda(this)), this.validationState, (Function5) new EmailStateMapper(this, applicantData, baseHolder.getLocalizedStrings()));
    }
}
