package com.ixrevan.sns.internal.features.presentation.country

import com.ixrevan.sns.internal.features.presentation.country.picker.CountryListAdapter
import com.ixrevan.sns.internal.features.presentation.country.picker.SelectionToggle
import com.ixrevan.sns.internal.features.presentation.simplepicker.PickerAdapter
import com.ixrevan.sns.internal.features.presentation.simplepicker.SimplePickerItem
import android.widget.Filter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pickers' selection and search rules. */
@RunWith(RobolectricTestRunner::class)
class PickerRulesTest {
    private val japan = CountryItem("JPN", "Japan")
    private val france = CountryItem("FRA", "France")
    private val austria = CountryItem("AUT", "Austria")

    @Test
    fun countryListSortsPinsThePreselectionAndSearchesTheWholeList() {
        val adapter = CountryListAdapter(listOf(japan, france, austria), setOf(japan), true, true)
        assertEquals(listOf(austria, france, japan), adapter.countries)
        assertEquals(listOf(japan, austria, france), adapter.applyPreselection(adapter.countries))
        // Case-insensitive substring of the name, always over the full list; blank gives all.
        assertEquals(listOf(france, japan), adapter.filter.results(" AN "))
        assertEquals(adapter.countries, adapter.filter.results("  "))
        // Without checkboxes (single selection) nothing is pinned and the given order stays.
        val single = CountryListAdapter(listOf(japan, france), setOf(france), false, false)
        assertEquals(listOf(japan, france), single.applyPreselection(single.countries))
    }

    @Test
    fun aTapTogglesTheCountryInTheSelection() {
        val adapter = CountryListAdapter(listOf(japan, france), setOf(japan), true, true)
        val toggle = SelectionToggle(adapter)
        toggle(france)
        assertEquals(setOf(japan, france), adapter.selectionFlow.value)
        toggle(japan)
        assertEquals(setOf(france), adapter.selectionFlow.value)
    }

    @Test
    fun simplePickerSearchMatchesLabelsAnywhere() {
        val items = listOf(SimplePickerItem("de", "Germany"), SimplePickerItem("dz", "Algeria"), SimplePickerItem("fr", "France"))
        val adapter = PickerAdapter(items) { }
        assertEquals(items.take(2), adapter.filter.results("GER"))
        assertEquals(items, adapter.filter.results(null))
    }
}

/** What the filter finds for [query] (Filter.FilterResults is closed to callers outside the filter). */
private fun Filter.results(query: CharSequence?): Any? {
    val results = javaClass.getMethod("performFiltering", CharSequence::class.java).invoke(this, query)
    return results.javaClass.getField("values").apply { isAccessible = true }.get(results)
}
