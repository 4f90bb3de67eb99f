/*
 * Shows a bottom sheet with a message and a single button whose labels come from the "arg_message"
 * and "arg_button" arguments. Pressing the button only dismisses the sheet. Views absent from the
 * layout are skipped, and a missing argument sets a null text, which leaves that view blank.
 */
package com.ixrevan.sns.internal.features.presentation.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixrevan.sns.R

internal class ErrorDialogFragment : BottomSheetDialogFragment() {

    private fun onButtonClick(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_fragment_error_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.sns_text)?.let { text ->
            text.text = arguments?.getCharSequence("arg_message")
        }
        view.findViewById<Button>(R.id.sns_button)?.let { button ->
            button.text = arguments?.getCharSequence("arg_button")
            button.setOnClickListener(::onButtonClick)
        }
    }
}
