/*
 * Lists the screen's steps; document upload is the only one.
 */
package com.ixrevan.sns.internal.features.presentation.poa

internal enum class Step {

    DOC_UPLOAD

}
