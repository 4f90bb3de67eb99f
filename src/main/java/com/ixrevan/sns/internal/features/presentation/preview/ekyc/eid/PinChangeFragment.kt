package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment

/**
 * The transport-PIN change, over the eID screen: the card's five-digit transport PIN and the
 * user's new PIN, with which the card's PIN is changed.
 */
internal class PinChangeFragment : Fragment(R.layout.sns_fragment_eid_pin) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transportPin = view.findViewById<EditText>(R.id.sns_eid_pin)
        val newPin = view.findViewById<EditText>(R.id.sns_eid_new_pin).apply { visibility = View.VISIBLE }
        view.findViewById<View>(R.id.sns_primary_button).setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
            (requireParentFragment() as EidMainFragment).viewModel.changePin(transportPin.text.toString(), newPin.text.toString())
        }
    }
}
