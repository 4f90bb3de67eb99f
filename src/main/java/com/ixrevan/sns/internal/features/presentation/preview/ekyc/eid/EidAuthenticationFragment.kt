package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment
import de.authada.library.api.SecretWrong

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
            if (puk) setHint(R.string.sns_eid_entry_puk)
        }
        // What the card said of the last PIN (or CAN) tried.
        val wrong = (requireParentFragment() as EidMainFragment).viewModel.pinRequest.value?.secretWrong?.takeUnless { puk }
        view.findViewById<TextView>(R.id.sns_eid_error).apply {
            text = wrong?.let {
                getString(when (it) {
                    SecretWrong.PIN_WRONG_TWO_PIN_TRIES_LEFT_PIN_REQUIRED -> R.string.sns_eid_entry_pin_wrong_two_tries
                    SecretWrong.PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED -> R.string.sns_eid_entry_pin_wrong_one_try
                    SecretWrong.CAN_WRONG_CAN_PIN_REQUIRED -> R.string.sns_eid_entry_can_wrong
                })
            }
            visibility = if (wrong == null) View.GONE else View.VISIBLE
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
