package com.ixrevan.sns.internal.features.domain.documents

import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta

/**
 * What an upload of a step's picked files gave: the server's record of each file, in order, and
 * the chip read that the uploaded document asks for (null: none).
 */
internal data class DocumentUploadResult(val documents: List<DocumentMeta>, val mrtdConfig: DocConfig? = null)
