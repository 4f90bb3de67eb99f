package com.ixrevan.sns.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R

/** View binding of layout/sns_fragment_document_capture. */
class SnsFragmentDocumentCaptureBinding private constructor(
    private val rootView: FrameLayout,
    val snsCameraPreview: PreviewView,
    val snsTitle: TextView,
    val snsHint: TextView,
    val snsAutocaptureSwitch: ToggleButton,
    val snsTakePhoto: Button,
    val snsGallery: Button,
    val snsProgress: ProgressBar,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SnsFragmentDocumentCaptureBinding {
            val root = inflater.inflate(R.layout.sns_fragment_document_capture, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return SnsFragmentDocumentCaptureBinding(
                root,
                root.findViewById(R.id.sns_camera_preview),
                root.findViewById(R.id.sns_title),
                root.findViewById(R.id.sns_hint),
                root.findViewById(R.id.sns_autocapture_switch),
                root.findViewById(R.id.sns_take_photo),
                root.findViewById(R.id.sns_gallery),
                root.findViewById(R.id.sns_progress),
            )
        }
    }
}
