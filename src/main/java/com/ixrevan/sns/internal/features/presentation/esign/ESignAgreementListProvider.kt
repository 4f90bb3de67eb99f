package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource

internal class ESignAgreementListProvider(
    private val viewModel: ESignViewModel,
) : FormDataSource {

    /**
     * Returns the field keys of the required agreements linked to the
     * document referenced by [fieldName], or null if there are none.
     */
    fun getAgreementIds(formName: String, fieldName: String): List<String>? {
        // Strips every "sns_doc_" occurrence, e.g. "sns_doc_42" becomes document id "42".
        val documentId = fieldName.replace("sns_doc_", "")
        val documentAgreements = viewModel.agreementGroups[documentId] ?: return null
        // Null if the group has no agreement list; an empty list if none is required. Keys look
        // like "sns_agr_7".
        return documentAgreements
            .agreements
            ?.filter {
                it.isRequired
            }
            ?.map {
                "sns_agr_${it.id}"
            }
    }

    /**
     * Returns the previously entered value for the field with [fieldName].
     */
    override fun getValue(section: String, key: String): String? =
        viewModel.fieldValueCache[key]

    override fun getValues(section: String, key: String): List<String>? = null

}
