package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.presentation.base.ErrorEvent
import com.ixrevan.sns.core.presentation.base.FinishEvent
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.common.CaptureHint
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sns.SnsServer

/**
 * The applicant-data step's rules against the server stand-in: the rows that the step's fields
 * make, the phone check, and tax-number entries added and removed.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicantDataViewModelTest {
    private val server = SnsServer().start().apply {
        countries["DEU"] = "Germany"
        agreementTexts["terms"] = "I accept the terms"
        documentFields["APPLICANT_DATA"] = linkedMapOf("firstName" to true, "tin" to true, "phone" to false)
    }
    private val applicant = server.addApplicant("token-ad", "basic-kyc", listOf("APPLICANT_DATA"))
    private val core = CoreDependencies(RuntimeEnvironment.getApplication(), AppSettingsImpl(server.baseUrl, "token-ad"))
    private val events = ArrayList<ViewEvent>()

    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
        core.shutdown()
        server.close()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events $events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun viewModel(): ApplicantDataViewModel {
        val document = runBlocking { core.applicantRepository.value.loadApplicant() }.requiredIdDocs().documents.single()
        val dynamic = core.dynamicRepository.value.apply { restartLoad() }
        return ApplicantDataViewModel(
            document, SavedStateHandle(), core.commonDataSource.value, dynamic,
            CountriesUseCase(core.commonDataSource.value, dynamic), CaptureHint(), core.applicantRepository.value,
        ).also { vm ->
            vm.eventFlow.onEach { events += it }.launchIn(CoroutineScope(Dispatchers.Main))
            await("the form") { vm.currentState().enabled }
        }
    }

    private fun ApplicantDataViewModel.currentState() = viewState.value as? ApplicantDataState ?: ApplicantDataState()

    private fun ApplicantDataViewModel.rows(): List<FieldViewModel> = getFormState().value.pages.single().fields

    private fun ApplicantDataViewModel.set(name: String, value: String?) = onValueChanged(rows().first { it.name() == name }, value)

    @Test
    fun rowsFollowTheStepsFieldsAndAnInvalidPhoneIsRefused() {
        val vm = viewModel()
        assertEquals(
            listOf("firstName", "tin", "tin.0.country", "tin.0.number", "tin_add_tin_action", "phone", "agreement.terms"),
            vm.rows().map { it.name() },
        )
        assertEquals(mapOf("DEU" to "Germany"), (vm.rows()[2] as CountryFieldItem).countries)
        assertTrue(vm.rows()[5] is PhoneFieldModel && vm.rows()[6] is BoolFieldItem)

        // Everything filled but a phone number too short to be one: only the phone is refused.
        vm.set("firstName", "Ann")
        vm.set("tin.0.country", "DEU")
        vm.set("tin.0.number", "123456")
        vm.set("agreement.terms", "true")
        vm.set("phone", "+49 12")
        vm.submit()
        await("the errors") { vm.currentState().errors.isNotEmpty() }
        assertEquals(listOf("phone"), vm.currentState().errors.map { it.field.name })
        assertTrue(applicant.data.isEmpty())
        assertTrue(events.none { it is FinishEvent || it is ErrorEvent })
    }

    @Test
    fun taxNumberEntryIsAddedAndRemoved() {
        val vm = viewModel()
        vm.onAction((vm.rows().first { it is ActionFormItem } as ActionFormItem).action)
        await("the second entry") { vm.rows().any { it.name() == "tin.1.number" } }
        // With two entries each can be removed; the required tax number keeps its last one.
        val removes = vm.rows().filterIsInstance<ActionFormItem>().filter { it.action.action == "remove_tin" }
        assertEquals(listOf("0", "1"), removes.map { it.action.value })
        vm.set("tin.1.number", "999")
        vm.onAction(removes[1].action)
        await("the removal") { vm.rows().none { it.name() == "tin.1.number" } }
        assertTrue(vm.rows().none { it is ActionFormItem && it.action.action == "remove_tin" })
        assertTrue("tin.1.number" !in vm.fieldValues())
    }
}
