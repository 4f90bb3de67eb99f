package com.ixrevan.sns.core.presentation.form

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSApplicantDataFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataRadioGroupView
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormDataSource
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.RadioFieldModel
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteSelectItem
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FormFragmentTest {

    /** The screen around a form: its view model keeps what the form reports. */
    class HostFragment : Fragment(), FormViewModelProvider, FormViewModel {
        val values = LinkedHashMap<String, String?>()
        override val form = object : FormDataSource {
            override fun getValue(section: String, key: String) = values[key]
            override fun getValues(section: String, key: String): List<String>? = null
        }
        val state = MutableStateFlow(FormState(0, emptyList(), null, FormConfig()))
        override fun getFormState() = state
        override fun onValueChanged(field: FieldViewModel, value: String?) {
            values[field.name()!!] = value
        }
        override fun getFormViewModel(): FormViewModel = this
        override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    private fun showForm(vararg fields: FieldViewModel): Pair<HostFragment, FormFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_SNS)
        controller.setup()
        val host = HostFragment()
        host.values["name"] = "Ann"
        host.state.value = FormState(0, listOf(FormSection(0, null, null, fields.toList())), null, FormConfig())
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val form = FormFragment.newInstance("FormTest", null)
        host.childFragmentManager.beginTransaction().add(host.requireView().id, form).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val list = form.recyclerView()!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return host to form
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun bindsFieldsAndRefusesEmptyRequiredOnes() {
        val name = MaskedFieldItem(RemoteField(id = "name", label = "First name", isRequired = true), "info")
        val city = MaskedFieldItem(RemoteField(id = "city", label = "City", isRequired = true), "info")
        val zip = MaskedFieldItem(RemoteField(id = "zip", label = "ZIP", format = "[0-9]{5}"), "info")
        val gender = RadioFieldModel(
            RemoteField(id = "gender", label = "Gender", isRequired = true, options = listOf(RemoteSelectItem("M", "Male"), RemoteSelectItem("F", "Female"))),
            "info",
        )
        val (host, form) = showForm(name, city, zip, gender)
        val list = form.recyclerView()!!

        // Values come from the screen's view model; a required field's label gets its mark.
        val nameRow = list.row(0) as SNSApplicantDataFieldView
        assertEquals("Ann", nameRow.editText!!.text.toString())
        assertEquals("First name *", nameRow.label.toString())
        assertEquals("ZIP", (list.row(2) as SNSApplicantDataFieldView).label.toString())

        // The empty required fields are refused, with their errors under them.
        val cityRow = list.row(1) as SNSApplicantDataFieldView
        assertFalse(form.validate())
        assertEquals("This field is required", cityRow.error.toString())
        assertNull(nameRow.error)
        assertEquals(setOf("city", "gender"), form.fieldErrors.keys.map { it.id }.toSet())

        // Typing reports the value to the view model and takes the field's error away.
        cityRow.editText!!.setText("Berlin")
        assertEquals("Berlin", host.values["city"])
        assertNull(cityRow.error)

        // A value that the field's pattern refuses is not valid.
        (list.row(2) as SNSApplicantDataFieldView).editText!!.setText("12")
        val radio = list.row(3) as SNSApplicantDataRadioGroupView
        shadowOf((radio.getChildAt(0) as ViewGroup).let { column -> findRadio(column, "Female") }).checkedPerformClick()
        assertEquals("F", host.values["gender"])
        assertFalse(form.validate())
        assertEquals("This value is not valid", (list.row(2) as SNSApplicantDataFieldView).error.toString())

        (list.row(2) as SNSApplicantDataFieldView).editText!!.setText("10115")
        assertTrue(form.validate())
        assertTrue(form.fieldErrors.isEmpty())
    }

    @Test
    fun aMaskedFieldLaysTheTypedDigitsIntoItsMask() {
        val phone = MaskedFieldItem(RemoteField(id = "phone", label = "Phone"), "info", listOf("8 (###) ###-##-##"))
        val (host, form) = showForm(phone)
        val field = (form.recyclerView()!!.row(0) as SNSApplicantDataFieldView).editText!!

        // The mask's own "8" is not read again as a typed digit; a typed "8" still counts.
        "8005553535".forEach { field.text.append(it) }
        assertEquals("8 (800) 555-35-35", host.values["phone"])
    }

    @Test
    fun aPhoneRowReusedForAFieldWithoutCountriesNoLongerReportsTheFieldItShowedBefore() {
        val mobile = PhoneFieldModel(RemoteField(id = "mobile", label = "Mobile"), "info", countries = mapOf("US" to "United States"), countryCode = "US")
        val notes = (1..40).map { MaskedFieldItem(RemoteField(id = "note$it", label = "Note $it"), "info") }
        val fax = PhoneFieldModel(RemoteField(id = "fax", label = "Fax"), "info")
        val (host, form) = showForm(mobile, *notes.toTypedArray(), fax)
        val list = form.recyclerView()!!
        val mobileRow = list.row(0)

        // Scrolled down to the fax, the list shows it in the row that showed the mobile number.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 300)
        list.scrollBy(0, 10_000)
        assertSame(mobileRow, list.row(41))

        // What is typed into the fax is not reported as the mobile number.
        (mobileRow as SNSApplicantDataFieldView).editText!!.setText("2025550123")
        assertNull(host.values["mobile"])
    }

    private fun findRadio(group: ViewGroup, text: String): View {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RadioButton && child.text == text) return child
            if (child is ViewGroup) runCatching { return findRadio(child, text) }
        }
        throw AssertionError("no radio button $text")
    }
}
