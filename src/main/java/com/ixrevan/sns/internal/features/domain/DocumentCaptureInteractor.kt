/*
 * Turns the SDK's preferred document definitions into a concrete country, document type and
 * sideness for a document. resolveDocument first asks findPreferredDefinition for the definition
 * keyed by the document's type. It then checks the definition's country against the applicant's
 * country map, or resolves the country itself when the definition names none. Next it confirms the
 * definition's ID type is offered for that country, and finally asks the sideness resolver. Each
 * failed step logs a reason and returns null instead of throwing.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.core.data.model.SNSDocumentDefinition
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.features.data.model.common.ApplicantHelper
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.domain.documents.ResolvedDocument
import com.ixrevan.sns.internal.log.AppLogger

internal class DocumentCaptureInteractor(
    private val dataSource: DynamicRepositoryHolder,
    private val countryResolver: DocumentResolver,
    private val docTypesProvider: IdDocTypeFetcher,
    private val sidenessResolver: DocumentSidenessResolver
) {

    companion object {
        private fun getPreferredDefinitions() = SNSCore.getPreferredDocumentsDefinitions()
    }

    private val tag = "DocCapture"
    /**
     * Reads the preferred definitions through a function reference, so each call gets the current
     * value from SNSCore.
     */
    private val preferredDefinitionsProvider = ::getPreferredDefinitions

    suspend fun resolveDocument(document: Document, docType: String): ResolvedDocument? {
        val definition = findPreferredDefinition(document)
        if (definition == null) {
            logMessage("Can not get preferred definition.")
            return null
        }
        var definitionCountry = definition.country
        val applicant = dataSource.repository.getApplicantData()
        val countryMap = applicant?.let { ApplicantHelper.getCountryMap(it) }
        // A definition with no country passes this check and gets its country from countryResolver
        // below. A definition with a country outside the map is rejected.
        if (applicant == null || countryMap == null || definitionCountry != null && !countryMap.contains(definitionCountry)) {
            logMessage("Preferred definition's country is not valid. Definition country: $definitionCountry.")
            return null
        }
        if (definitionCountry == null) {
            // The !! throws NullPointerException if the resolver returns no country, and this
            // method does not catch it.
            definitionCountry = countryResolver.resolve(document, docType).country!!
        }
        val expectedTypes = docTypesProvider.getIdDocTypesForCountry(document, definitionCountry)
        // The match succeeds only if the definition's idDocType is among the types listed for that
        // country. The result then equals that idDocType.
        val resolvedType = expectedTypes.firstOrNull { definition.idDocType == it }
        if (resolvedType == null) {
            logMessage("Can not find definition document type for country. Definition document: " + definition.idDocType + ",country: " + definitionCountry)
            return null
        }
        val sideness = sidenessResolver.resolveSideness(document, definitionCountry, resolvedType)
        return ResolvedDocument(definitionCountry, resolvedType, sideness)
    }

    private fun findPreferredDefinition(document: Document): SNSDocumentDefinition? {
        // A submitted document gets a preferred definition again only when it was rejected.
        if (document.isSubmitted && !document.isRejected) {
            AppLogger.d(tag, "Document is submitted and not rejected.")
            return null
        }
        val preferredDefinitions = preferredDefinitionsProvider()
        AppLogger.d(tag, "Preferred definitions=$preferredDefinitions")
        if (preferredDefinitions == null) {
            AppLogger.d(tag, "Preferred definitions are empty.")
            return null
        }
        // Definitions are looked up by the string inside the document type, not by the type
        // object.
        val definition = preferredDefinitions[document.type.type]
        if (definition == null) {
            AppLogger.d(tag, "Can not find preferred definition for the document type: ${document.type}.")
            return null
        }
        return definition
    }

    private fun logMessage(message: String) = AppLogger.d(tag, message)
}
