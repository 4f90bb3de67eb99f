package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.TestScreen.Companion.await
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.ekyc.EidErrorReporter
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidAuthWrapper
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.AuthadaInteractionEvent
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidInfoState
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainViewModel
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.PermanentDamageInfo
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.SuccessEvent
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.run
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.EidCard
import de.authada.library.api.authentication.EidCardReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.sns.SnsServer

/** The eID PIN entry through the eID library's stand-in, the screen's part played here. */
@RunWith(RobolectricTestRunner::class)
class EidPinTest {
    private val server = SnsServer().start().apply {
        strings["en"] = mapOf("sns_eid_error_cardLocked_title" to "Your card is locked")
    }
    private val applicant = server.addApplicant("token-1", "ekyc-level", listOf("E_KYC")).apply {
        ekycConfirmations["ekyc-1"] = SnsServer.EkycConfirmation("ekyc-1", "E_KYC", "eid", null, null)
    }
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-1"))
        .also { SNSMobileSDK.dependencies = it; it.start() }
    private val scope = CoroutineScope(Dispatchers.Main.immediate)
    private val events = mutableListOf<ViewEvent>()

    @After
    fun tearDown() {
        scope.cancel()
        EidCardReader.card = null
        core.shutdown()
        server.close()
    }

    /** The eID screen's view model started on a session, its library commands run as the screen runs them. */
    private fun startedSession(): EidMainViewModel {
        val viewModel = EidMainViewModel(
            "mt-ekyc-1", "${server.baseUrl}eid/ekyc-1", "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----",
            EidErrorReporter("ekyc-1", core.applicantRepository.value, core.dynamicRepository.value), SavedStateHandle(),
            core.commonRepository.value as CommonDataSource, core.dynamicRepository.value as DynamicDataSource,
        )
        val wrapper = EidAuthWrapper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        scope.launch {
            viewModel.eventFlow.collect { event ->
                events += event
                if (event is AuthadaInteractionEvent) wrapper.run(event.interaction)
            }
        }
        viewModel.onAttach()
        await(300) { viewModel.pinRequest.value }
        return viewModel
    }

    @Test
    fun aWrongPinAsksAgainAndTheThirdLocksTheCard() {
        EidCardReader.card = EidCard(pin = "123456", can = "654321")
        val viewModel = startedSession()
        viewModel.enterPin("000000")
        assertEquals(SecretWrong.PIN_WRONG_TWO_PIN_TRIES_LEFT_PIN_REQUIRED, await(300) { viewModel.pinRequest.value?.secretWrong })
        viewModel.enterPin("111111", "654321")
        assertEquals(SecretWrong.PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED, await(300) { viewModel.pinRequest.value?.secretWrong })
        viewModel.enterPin("222222", "654321")
        val error = await(300) { viewModel.eidState.value as? EidInfoState }
        assertEquals("Your card is locked", error.title)
        assertEquals(PermanentDamageInfo, error.buttonAction)
        assertTrue(events.none { it is SuccessEvent })
        val report = await(300) { applicant.eidErrors.firstOrNull() }
        assertEquals("ekyc-1" to "cardLocked", report.first to report.second.jsonObject["eid"]!!.jsonObject["message"]!!.jsonPrimitive.content)
    }
}
