/*
 * Rebuilds the eKYC form for the chosen source and publishes it to the view model state. It reads
 * resources, country and the selected source from EkycViewModel and builds a list of items in this
 * order: country picker, source picker, instruction text, then the source's own fields. Alongside
 * the items it builds a string map of field values. That map starts with source_id and country,
 * then gains the resolved country and country of birth, then each prefilled field value. It is
 * stored as viewModel.fieldValues just before updateState publishes the sourceId, the items and
 * the OAuth instructions.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.core.common.filterNotNullValues
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataItem
import com.ixrevan.sns.internal.features.data.model.common.CountryFieldName
import com.ixrevan.sns.internal.features.data.model.common.CountryOfBirthFieldName
import com.ixrevan.sns.internal.features.data.model.common.DataEntry
import com.ixrevan.sns.internal.features.data.model.common.DocumentDataListModel
import com.ixrevan.sns.internal.features.data.model.common.DocumentDataValueModel
import com.ixrevan.sns.internal.features.data.model.common.RequiresCountryOfBirthFieldName
import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationType
import com.ixrevan.sns.internal.features.domain.appdata.ApplicantDataError
import com.ixrevan.sns.internal.features.presentation.utils.FormFieldMapper
import com.ixrevan.sns.internal.features.presentation.utils.ItemMapper
import com.ixrevan.sns.internal.features.presentation.utils.ValueResolver
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.CoroutineScope

/**
 * Rebuilds the eKYC form items after the selected source changes.
 */
internal class UpdateSourceCoroutine(
    private val viewModel: EkycViewModel,
    private val sourceId: String?,
    private val dataItems: List<ApplicantDataError>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resources = viewModel.resources
        // Without resources no item can be mapped, so the error is reported with the current
        // document type and the state stays unchanged.
        if (resources == null) {
            viewModel.throwError(
                IllegalStateException("resources is null"),
                viewModel.document.type.value
            )
            return
        }

        AppLogger.i("EKyc", "Update source, sourceId=$sourceId")

        // Sources are looked up only when a country is set; with no country, or no entry for it in
        // the country-keyed map, sources is null and no source picker is built.
        val sources = viewModel.currentCountry?.let { country ->
            viewModel.sourcesProvider.getSourcesByCountry(
                viewModel.document.type.value,
                viewModel.resources?.config?.ekycSources
            )?.get(country)
        }

        AppLogger.i("EKyc", "Update source, country=${viewModel.currentCountry}, sources=$sources")

        // Set before the fields are mapped, because the resolver created for each source field
        // reads currentSourceId rather than sourceId.
        viewModel.currentSourceId = sourceId

        val items = mutableListOf<ApplicantDataItem>()
        val strings = viewModel.getStrings()

        // LinkedHashMap keeps insertion order; the variable is reassigned once the country values
        // are resolved.
        var values: MutableMap<String, String> = LinkedHashMap()
        sourceId?.let { values["source_id"] = it }
        viewModel.currentCountry?.let { values["country"] = it }

        // The country selector is shown only when no source is preset
        var countryField: ApplicantDataField? = null
        if (viewModel.predefinedSource == null) {
            countryField = ApplicantDataField(
                CountryFieldName,
                true,
                placeholder = viewModel.getString("sns_ekyc_country_placeholder")
            )
            // The country error is found by matching a data item's documentRef to
            // CountryFieldName, and a selection resolver exists only when a sourceId is given.
            items += ItemMapper.map(
                item = countryField,
                country = viewModel.currentCountry,
                config = viewModel.getConfig(),
                resources = resources,
                strings = strings,
                selectedItem = sourceId?.let { viewModel.createSourceResolver(strings, viewModel.currentCountry, it) },
                error = dataItems.find { (it.field as? ApplicantDataField)?.documentRef == CountryFieldName }?.text,
                itemsMap = values,
                file = emptyMap()
            )
        }

        // A picker is added only for two or more sources. If sourceId matches none of them,
        // selectedIndex is -1; for example, sources [a, b] with sourceId "c" gives -1.
        if (viewModel.predefinedSource == null && sources != null && sources.size > 1) {
            items += FormFieldMapper.toFormModel(
                DocumentDataListModel(
                    selectedIndex = sources.indexOfFirst { it.id == sourceId },
                    title = viewModel.getString(String.format("sns_ekyc_%s_title", "source")),
                    items = sources.map { source ->
                        DataEntry(
                            source.id.orEmpty(),
                            source.id?.let { viewModel.sourceResolver.resolve("name", it, null) } ?: source.id.orEmpty()
                        )
                    }
                ),
                "source_id"
            )
        }

        val selectedSource = viewModel.selectedSource
        val sourceFields = selectedSource?.fields
        // True only for OAuth confirmation with the feature flag off and OAuth not disabled in
        // config; a null config counts as not disabled.
        val useEnhancedSelect = selectedSource?.confirmationType == ConfirmationType.OAUTH &&
            !FeatureFlags.ekycOauthFlow.isEnabled() &&
            resources.config?.isOauthDisabled != true
        // Blank instruction text is treated as absent.
        val instructions = sourceId?.let { viewModel.sourceResolver.resolve("instructions", it, null) }
            ?.takeIf { it.isNotBlank() }
        // In the OAuth case this plain text item is skipped, and the same text is carried inside
        // OauthInstructions instead.
        if (!useEnhancedSelect && instructions != null) {
            val instructionItem = FormFieldMapper.toFormModel(
                item = DocumentDataValueModel(
                    data = instructions
                ),
                targetFieldItemId = null
            )
            items += instructionItem
        }

        val oauthInstructions = if (useEnhancedSelect && sourceId != null) {
            // The third argument is the string key used as a default when the source has no own
            // value.
            val title = viewModel.sourceResolver.resolve("instructionsTitle", sourceId, "sns_ekyc_instructions_oauth_title")
            val action = viewModel.sourceResolver.resolve("submitData", sourceId, "sns_ekyc_action_continue")
            OauthInstructions(title, instructions, action)
        } else {
            null
        }

        // The country field is prepended so that the hasField checks below also see it.
        var fields = sourceFields ?: emptyList()
        if (countryField != null) {
            fields = listOf(countryField) + fields
        }

        val country = viewModel.currentCountry
        val resolvedValues = LinkedHashMap<String, String?>()
        resolvedValues.putAll(values)
        val applicantData = resources.applicantData
        val countries = resources.countries
        // Keep only countries that are known to the resources
        val resolvedCountry = resolvedValues["country"]?.takeIf { countries.containsKey(it) }
            ?: country?.takeIf { countries.containsKey(it) }
        // If the country is not a key of resources.countries, both country entries become null and
        // are dropped by the filter below; for example, currentCountry "XX" missing from countries
        // leaves no country value.
        resolvedValues["country"] = resolvedCountry
        resolvedValues["msdk_local_tin_validation_country"] = resolvedCountry
        // Country of birth is filled from applicant data only when a field requires it and no
        // field of its own collects it; an existing value is kept.
        if (ItemMapper.hasField(fields, RequiresCountryOfBirthFieldName) &&
            !ItemMapper.hasField(fields, CountryOfBirthFieldName)
        ) {
            resolvedValues["countryOfBirth"] = resolvedValues["countryOfBirth"]
                ?: applicantData?.let { ValueResolver.resolve(it, CountryOfBirthFieldName) }
        }
        values = resolvedValues.filterNotNullValues().toMutableMap()

        if (sourceFields != null) {
            items.addAll(sourceFields.map { field ->
                val error = field.documentRef?.let { ref ->
                    dataItems.find { (it.field as? ApplicantDataField)?.documentRef == ref }?.text
                }
                // Prefilled values take precedence over applicant data.
                val value = viewModel.prefilledValues[field.documentRef?.value]
                    ?: viewModel.applicantData?.let { ValueResolver.resolve(it, field.documentRef) }
                val documentRef = field.documentRef
                if (documentRef != null && value != null) {
                    // The same map is passed to every ItemMapper call, so a value written here is
                    // in it when this field and each later field are mapped.
                    values[documentRef.value] = value
                }
                val currentSourceId = viewModel.currentSourceId
                ItemMapper.map(
                    item = field,
                    country = viewModel.currentCountry,
                    config = viewModel.getConfig(),
                    resources = resources,
                    strings = strings,
                    selectedItem = currentSourceId?.let {
                        viewModel.createSourceResolver(strings, viewModel.currentCountry, it)
                    },
                    error = error,
                    itemsMap = values,
                    file = emptyMap()
                )
            })
        }

        // Stored before updateState, so fieldValues already holds these values when the new items
        // are published.
        viewModel.fieldValues = values
        viewModel.updateState { state ->
            state.copy(sourceId = sourceId, items = items, oauthInstructions = oauthInstructions)
        }
    }

}
