/*
 * Base view model for document preview screens. onLoad refreshes the applicant, loads country data
 * based on whether the applicant's matching document is seamless, stores the data's fields and
 * metadata, then calls the subclass's loadDocuments. Progress and enabled state are toggled around
 * this work, and any failure other than cancellation is logged and reported through throwError
 * with the document type id.
 */
package com.ixrevan.sns.internal.features.presentation.preview

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel2
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal abstract class PreviewViewModel(
    val document: Document,
    val savedState: SavedStateHandle,
    commonDataSource: CommonDataSource,
    val repository: DynamicDataSource,
    val useCase: CountriesUseCase,
) : BaseViewModel2(commonDataSource, repository) {

    /**
     * Set by applyResult from the country data; stays null until onLoad gets that far.
     */
    var fields: Map<String, Any?>? = null
    var metadata: Map<String, Any?>? = null

    abstract suspend fun loadDocuments(data: ApplicantData, config: AgreementConfig)
    abstract fun setEnabled(enabled: Boolean)

    /**
     * Progress and enabled state are restored only if block returns normally; an exception leaves
     * progress showing and the view disabled.
     */
    suspend fun runWithProgress(block: suspend () -> Unit) {
        showProgress(true)
        setEnabled(false)
        block()
        showProgress(false)
        setEnabled(true)
    }

    override fun onLoad() {
        viewModelScope.launch {
            try {
                showProgress(true)
                setEnabled(false)
                val applicantData = (repository as DynamicRepository).refreshApplicant(false).data
                // A document type the applicant lacks, or a null isSeamless, counts as not
                // seamless.
                val seamless = applicantData.getDocument(document.type)?.isSeamless ?: false
                val result = useCase.loadCountries(seamless)
                // A missing value is treated the same as a failure
                if (result.isFailure || result.getOrNull() == null) {
                    val e = result.exceptionOrNull() as Exception
                    AppLogger.e(LogTags.tag(this), e.message ?: "", e)
                    throw Exception(e)
                }
                applyResult(result.getOrThrow())
                showProgress(false)
                loadDocuments(applicantData, config)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                handleError(e)
            }
        }
    }

    private fun handleError(e: Throwable) {
        val tag = LogTags.tag(this@PreviewViewModel)
        AppLogger.e(tag, "Exception while getting a data", e)
        showProgress(false)
        throwError(e, document.type.id, null)
    }

    /**
     * Subclasses may override this to read more from the country data; they must call super to
     * keep fields and metadata set.
     */
    open fun applyResult(result: CountryData) {
        fields = result.fields
        metadata = result.metadata
    }

}
