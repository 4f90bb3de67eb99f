/*
 * Document state whose bottom sheet counts as visible exactly when a BottomSheet is set.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal data class DocumentsView(
    val bottomSheet: BottomSheet? = null,
) : ESignDocumentState() {
    override val isBottomSheetVisible: Boolean get() = bottomSheet != null
}
