package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment

/**
 * The secret's entry of the eID authentication, over the eID screen: the PIN, and the CAN when the
 * card asks for it (with a kept PIN, only the CAN); the card is then read with them. For a blocked
 * PIN, the PUK that unblocks it.
 */
internal class EidAuthenticationFragment : Fragment(R.layout.sns_fragment_eid_pin) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keptPin = requireArguments().getString(ARG_PIN)
        val puk = requireArguments().getBoolean(ARG_PUK)
        val pin = view.findViewById<EditText>(R.id.sns_eid_pin).apply {
            visibility = if (keptPin == null) View.VISIBLE else View.GONE
            if (puk) hint = "PUK"
        }
        val can = view.findViewById<EditText>(R.id.sns_eid_can).apply { visibility = if (requireArguments().getBoolean(ARG_NEED_CAN)) View.VISIBLE else View.GONE }
        view.findViewById<View>(R.id.sns_primary_button).setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
            val viewModel = (requireParentFragment() as EidMainFragment).viewModel
            if (puk) viewModel.unblock(pin.text.toString())
            else viewModel.enterPin(keptPin ?: pin.text.toString(), can.text.toString().takeIf { can.visibility == View.VISIBLE })
        }
    }

    companion object {
        private const val ARG_PIN = "eid_pin"
        private const val ARG_NEED_CAN = "eid_need_can"
        private const val ARG_PUK = "eid_puk"

        fun newInstance(pin: String?, needCan: Boolean, puk: Boolean = false) = EidAuthenticationFragment().apply {
            arguments = bundleOf(ARG_PIN to pin, ARG_NEED_CAN to needCan, ARG_PUK to puk)
        }
    }
}
