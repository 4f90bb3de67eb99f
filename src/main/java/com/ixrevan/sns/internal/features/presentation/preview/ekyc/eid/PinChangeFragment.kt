package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment

/**
 * The transport-PIN change, over the eID screen: the card's five-digit transport PIN and the
 * user's new PIN, with which the card's PIN is changed; with both kept, only the CAN that the card
 * asks for before the transport PIN's last try.
 */
internal class PinChangeFragment : Fragment(R.layout.sns_fragment_eid_pin) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keptPin = requireArguments().getString(ARG_PIN)
        val keptNewPin = requireArguments().getString(ARG_NEW_PIN)
        val shown = if (keptPin == null) View.VISIBLE else View.GONE
        val transportPin = view.findViewById<EditText>(R.id.sns_eid_pin).apply { visibility = shown }
        val newPin = view.findViewById<EditText>(R.id.sns_eid_new_pin).apply { visibility = shown }
        val can = view.findViewById<EditText>(R.id.sns_eid_can).apply { visibility = if (keptPin == null) View.GONE else View.VISIBLE }
        view.findViewById<View>(R.id.sns_primary_button).setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
            (requireParentFragment() as EidMainFragment).viewModel.changePin(
                keptPin ?: transportPin.text.toString(), keptNewPin ?: newPin.text.toString(), can.text.toString().takeIf { keptPin != null }
            )
        }
    }

    companion object {
        private const val ARG_PIN = "eid_transport_pin"
        private const val ARG_NEW_PIN = "eid_new_pin"

        fun newInstance(transportPin: String?, newPin: String?) = PinChangeFragment().apply {
            arguments = bundleOf(ARG_PIN to transportPin, ARG_NEW_PIN to newPin)
        }
    }
}
