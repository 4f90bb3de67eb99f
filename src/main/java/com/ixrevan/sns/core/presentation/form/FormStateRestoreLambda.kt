/*
 * Applies a new FormState to the FormFragment in order: form data only when pages exist, then the
 * pages at the given index, then the saved scroll position of the current page.
 */
package com.ixrevan.sns.core.presentation.form

import android.os.Bundle
import android.os.Parcelable
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.log.AppLogger

class FormStateRestoreLambda(
    private val formFragment: FormFragment,
    private val savedState: Bundle?
) {

    suspend operator fun invoke(formState: FormState) {
        AppLogger.v(formFragment.logTag(), "handleFormStateUpdated:")

        if (formState.pages.isNotEmpty()) {
            formFragment.filePickLauncher?.let { screen ->
                if (screen.launcher == null) {
                    formFragment.lifecycle.removeObserver(screen)
                    formFragment.filePickLauncher = null
                }
            }
            formFragment.applyFormData(formState.formData, savedState)
        }

        formFragment.showPages(formState.pages, formState.pageIndex)

        // Restore the saved scroll position of the current page
        formState.pages.getOrNull(formState.pageIndex)?.let {
            if (it.fields.isNotEmpty() && savedState != null) {
                BundleUtils.getTypedValue(savedState, "SCROLL_STATE", Parcelable::class.java, null)?.also { restore ->
                    formFragment.recyclerView()?.layoutManager?.onRestoreInstanceState(restore)
                    // Removing the key makes the scroll restore happen once; later state updates
                    // leave the scroll position alone.
                    savedState.remove("SCROLL_STATE")
                }
            }
        }
    }
}
