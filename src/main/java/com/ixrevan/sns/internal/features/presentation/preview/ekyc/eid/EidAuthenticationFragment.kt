package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment

/**
 * The PIN entry of the eID authentication, over the eID screen: the PIN, and the CAN when the card
 * asks for it (with a kept PIN, only the CAN). The card is then read with them.
 */
internal class EidAuthenticationFragment : Fragment(R.layout.sns_fragment_eid_pin) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keptPin = requireArguments().getString(ARG_PIN)
        val pin = view.findViewById<EditText>(R.id.sns_eid_pin).apply { visibility = if (keptPin == null) View.VISIBLE else View.GONE }
        val can = view.findViewById<EditText>(R.id.sns_eid_can).apply { visibility = if (requireArguments().getBoolean(ARG_NEED_CAN)) View.VISIBLE else View.GONE }
        view.findViewById<View>(R.id.sns_primary_button).setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
            (requireParentFragment() as EidMainFragment).viewModel.enterPin(keptPin ?: pin.text.toString(), can.text.toString().takeIf { can.visibility == View.VISIBLE })
        }
    }

    companion object {
        private const val ARG_PIN = "eid_pin"
        private const val ARG_NEED_CAN = "eid_need_can"

        fun newInstance(pin: String?, needCan: Boolean) = EidAuthenticationFragment().apply {
            arguments = bundleOf(ARG_PIN to pin, ARG_NEED_CAN to needCan)
        }
    }
}
