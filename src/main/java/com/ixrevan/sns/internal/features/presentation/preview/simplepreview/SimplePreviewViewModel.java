/*
 * Holds a document file info for the simple preview screen and produces its view state as a flow.
 * The base view model gets both data sources and a ViewModelConfig built with 3.
 */
package com.ixrevan.sns.internal.features.presentation.preview.simplepreview;

import com.ixrevan.sns.core.presentation.base.BaseHolder;
import com.ixrevan.sns.core.presentation.base.ViewModelConfig;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class SimplePreviewViewModel extends BaseViewModel<PreviewState> {
    public final DocumentFileInfo documentUseCase;

    public SimplePreviewViewModel(DocumentFileInfo documentUseCase, CommonDataSource commonDataSource, DynamicDataSource dynamicRepository) {
        super(commonDataSource, dynamicRepository, new ViewModelConfig(3));
        this.documentUseCase = documentUseCase;
    }

    @Override
    public Flow buildViewStateFlow(BaseHolder baseHolder) {
        // FlowKt.flow gives a cold flow. A new PreviewStateEmitter run, with this holder and view
        // model, starts for every collector rather than being shared.
        return FlowKt.flow(new PreviewStateEmitter(baseHolder, this));
    }
}
