/*
 * Camera view model for a selfie taken with a document, built on BaseCameraViewModel. It passes
 * null as the base's second argument and supplies only the camera content, created from the step
 * info and the applicant's images for this doc type. A log line is written each time that content
 * is built.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.SavedStateHandle

import com.ixrevan.sns.internal.core.presentation.helper.camera.CameraContent
import com.ixrevan.sns.internal.core.presentation.helper.camera.CameraContentFactory
import com.ixrevan.sns.internal.core.presentation.intro.StepInfo
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.presentation.camera.BaseCameraViewModel
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags

import kotlin.collections.emptyList

internal class SelfieWithDocumentCamera(
    handle: SavedStateHandle,
    docType: DocumentType?,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository,
    stepName: String?,
    captureEnabled: Boolean
) : BaseCameraViewModel(
    docType,
    null,
    stepName,
    captureEnabled,
    commonDataSource,
    dynamicRepository,
    handle
) {
    override fun createCameraHelper(
        applicantData: ApplicantData,
        stepInfo: StepInfo
    ): CameraContent {
        AppLogger.i(LogTags.tag(this), "Selfie With Document Picker")

        // Only the images for docType reach the content; the applicant data itself is passed as
        // null and the form item list is empty.
        return CameraContentFactory.create(
            strings = strings,
            docType = docType,
            images = applicantData.documentsFor(docType),
            stepInfo = stepInfo,
            formItems = emptyList(),
            applicantData = null
        )
    }
}
