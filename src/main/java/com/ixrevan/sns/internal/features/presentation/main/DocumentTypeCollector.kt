package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/** The document types uploaded in this session. */
internal class DocumentTypeCollector {
    private val types = LinkedHashSet<DocumentType>()

    val uploaded: Set<DocumentType> get() = types

    fun add(type: DocumentType) {
        types += type
    }
}
