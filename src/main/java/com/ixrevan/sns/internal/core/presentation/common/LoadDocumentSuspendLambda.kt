package com.ixrevan.sns.internal.core.presentation.common

import android.net.Uri

import com.ixrevan.sns.internal.features.domain.documents.DocumentItem

/**
 * Resolves the picked [uri] into a document file and hands it to the owner's callback.
 */
private class LoadDocumentSuspendLambda(
    private val owner: GalleryPicker,
    private val uri: Uri,
    private val document: DocumentItem
) {

    suspend fun run() {
        val context = owner.fragment.requireContext()
        // If the URI cannot be resolved to a file, onPicked is never called.
        owner.resolveFile(context, uri, document.idDocSubSetType)?.let { file ->
            owner.onPicked(file)
        }
    }
}
