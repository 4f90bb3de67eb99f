package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import android.widget.LinearLayout
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.SnsStart.Session
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.features.presentation.camera.photo.DocumentSelectorFragment
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.EkycFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer

/** The identity step from the launch: an eKYC source of the config picked in the selector opens the eKYC screen. */
@RunWith(RobolectricTestRunner::class)
class IdentityEkycSourceTest {
    private val server = SnsServer().start().apply {
        countries["FRA"] = "France"
        config = Json.parseToJsonElement(
            """{"countryDocuments":{"FRA":{"PASSPORT":{}}},"settings":{"countries":{"FRA":"France"}},
               "ekycSources":{"FRA":[{"id":"fr-connect","docType":"IDENTITY"}]},"sources":{"fr-connect":{"items":{"IDENTITY":"France Connect"}}}}"""
        ).jsonObject
        addApplicant("token-1", "id-level", listOf("IDENTITY")).idDocTypes["IDENTITY"] = listOf("PASSPORT")
    }

    @After
    fun tearDown() {
        SNSMobileSDK.shutdown()
        server.close()
    }

    @Test
    fun pickedEkycSourceOpensTheEkycScreenWithTheCountryAndSource() {
        val session = Session.launch(server, "token-1")
        val selector = session.await { session.screen as? DocumentSelectorFragment }!!
        shadowOf(session.await { selector.view?.findViewById<TextView>(R.id.sns_country) }!!).checkedPerformClick()
        session.await { selector.childFragmentManager.fragments.filterIsInstance<CountryPickerDialog>().firstOrNull() }!!
            .dismissListener!!.onItemSelected(CountryItem("FRA", "France"))
        val source = session.await {
            selector.view?.findViewById<LinearLayout>(R.id.sns_list)?.getChildAt(0)?.takeIf { (it as TextView).text == "France Connect" }
        }!!
        shadowOf(source).checkedPerformClick()
        shadowOf(session.await { selector.view?.findViewById<TextView>(R.id.sns_primary_button)?.takeIf { it.isEnabled } }!!).checkedPerformClick()

        val ekyc = session.await { session.screen as? EkycFragment }!!
        assertEquals("FRA", ekyc.requireArguments().getString("args_country"))
        assertEquals("fr-connect", ekyc.requireArguments().getString("args_source_id"))
    }
}
