package com.ixrevan.sns.internal.features.presentation.camera

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen
import com.ixrevan.sns.internal.core.presentation.TestScreen.Companion.await
import com.ixrevan.sns.internal.features.presentation.camera.photo.DocumentSelectorFragment
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer

@RunWith(RobolectricTestRunner::class)
class DocumentSelectorTest {
    private val server = SnsServer().start().apply {
        addApplicant("token-1", "id-level", listOf("IDENTITY")).idDocTypes["IDENTITY"] = listOf("ID_CARD", "PASSPORT")
        countries["DEU"] = "Germany"
        countries["FRA"] = "France"
        config = Json.parseToJsonElement(
            """{"countryDocuments":{"DEU":{"PASSPORT":{},"ID_CARD":{}},"FRA":{"PASSPORT":{}}},"settings":{"countries":{"DEU":"Germany","FRA":"France"}},
               "ekycSources":{"FRA":[{"id":"fr-connect","docType":"IDENTITY"},{"id":"fr-selfie","docType":"SELFIE"}]}}"""
        ).jsonObject
        strings["en"] = mapOf(
            "sns_step_IDENTITY_selector_title" to "Select the document",
            "sns_step_IDENTITY_selector_action_continue" to "Continue",
            "sns_idDocType_PASSPORT" to "Passport",
            "sns_idDocType_ID_CARD" to "ID card",
            "sns_ekyc_source_IDENTITY::fr-connect" to "France Connect",
        )
    }
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))
        .also { SNSMobileSDK.dependencies = it; it.start() }
    private var result: Bundle? = null

    @After
    fun tearDown() {
        core.shutdown()
        server.close()
    }

    private fun rows(fragment: DocumentSelectorFragment) =
        fragment.requireView().findViewById<LinearLayout>(R.id.sns_list).children.map { (it as TextView).text.toString() }.toList()

    @Test
    fun pickingACountryAndADocumentTypeFinishesWithBoth() {
        val fragment = DocumentSelectorFragment().apply {
            arguments = Bundle().apply { putString("extra_document_type", "IDENTITY"); putString("extra_prefill_country", "FRA") }
        }
        fragment.run { fragment.forResult("pick_document") }
        val activity = TestScreen.show(fragment)
        activity.supportFragmentManager.setFragmentResultListener("pick_document", activity) { _, bundle -> result = bundle }

        // The prefilled country offers the step's eKYC source (not the selfie's), then its one
        // document type; nothing is picked yet.
        await { rows(fragment).takeIf { "Passport" in it } }
        assertEquals(listOf("France Connect", "", "Passport"), rows(fragment))
        assertFalse(fragment.requireView().findViewById<TextView>(R.id.sns_primary_button).isEnabled)

        // The country row opens the picker; Germany offers both types that the step takes.
        shadowOf(fragment.requireView().findViewById<TextView>(R.id.sns_country)).checkedPerformClick()
        val picker = await { fragment.childFragmentManager.fragments.filterIsInstance<CountryPickerDialog>().firstOrNull() }
        picker.dismissListener!!.onItemSelected(CountryItem("DEU", "Germany"))
        await { rows(fragment).takeIf { it == listOf("Passport", "ID card") } }
        assertEquals("Germany", fragment.requireView().findViewById<TextView>(R.id.sns_country).text.toString())

        val idCard = fragment.requireView().findViewById<LinearLayout>(R.id.sns_list).getChildAt(1)
        shadowOf(idCard).checkedPerformClick()
        await { fragment.view?.findViewById<TextView>(R.id.sns_primary_button)?.takeIf { it.isEnabled } }
        shadowOf(fragment.requireView().findViewById<TextView>(R.id.sns_primary_button)).checkedPerformClick()

        val bundle = await { result }
        assertTrue(FragmentResults.isSuccess(bundle))
        assertEquals("DEU", bundle.getString("result_selected_country"))
        assertEquals("ID_CARD", bundle.getString("result_selected_id_doc_type"))
    }
}
