package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.form.viewutils.CalendarFormats
import com.ixrevan.sns.core.presentation.form.viewutils.DateFormats
import com.ixrevan.sns.core.widget.SNSApplicantDataFieldView
import com.ixrevan.sns.core.widget.SNSBodyTextView
import com.ixrevan.sns.core.widget.SNSFlaggedInputLayout
import com.ixrevan.sns.core.widget.SNSLinkButton
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.form.model.FileAttachment
import com.ixrevan.sns.internal.features.data.model.common.DataEntry
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog
import com.ixrevan.sns.internal.features.presentation.country.picker.DismissListener
import com.ixrevan.sns.internal.features.presentation.simplepicker.ItemSelectionListener
import com.ixrevan.sns.internal.features.presentation.simplepicker.SimplePickerDialog
import com.ixrevan.sns.internal.features.presentation.simplepicker.SimplePickerItem
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * A field whose text is picked, not typed: a tap on its input opens [openSelector].
 */
abstract class SNSApplicantDataPickedFieldView(context: Context) : SNSApplicantDataFieldView(context),
    SNSApplicantDataBaseFieldView.Selectable {
    init {
        editText?.apply {
            keyListener = null
            isFocusable = false
            setOnClickListener { if (isEnabled) openSelector() }
        }
    }

    protected val activity: FragmentActivity? get() = context as? FragmentActivity
}

class SNSApplicantDataTextAreaFieldView(context: Context) : SNSApplicantDataFieldView(context) {
    init {
        editText?.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 3
        }
        onInitializationFinished()
    }
}

/**
 * A date (day precision, [CalendarFormats.dateFormat]), picked from a calendar.
 */
class SNSApplicantDataCalendarFieldView(context: Context) : SNSApplicantDataPickedFieldView(context) {
    private var constraints: CalendarConstraints? = null

    var selectedDate: Date? = null
        set(value) {
            field = value
            editText?.setText(value?.let { CalendarFormats.dateFormat.format(it) } ?: "")
        }

    init {
        onInitializationFinished()
    }

    fun setConstraints(constraints: CalendarConstraints?) {
        this.constraints = constraints
    }

    override fun openSelector() {
        val fm = activity?.supportFragmentManager ?: return
        val picker = MaterialDatePicker.Builder.datePicker()
            .apply { constraints?.let { setCalendarConstraints(it) } }
            .apply { selectedDate?.let { setSelection(it.time) } }
            .build()
        picker.addOnPositiveButtonClickListener { selectedDate = Date(it) }
        picker.show(fm, "SNSCalendarPicker")
    }

    override fun reset() {
        super.reset()
        selectedDate = null
    }
}

/**
 * A date and time (UTC, to the minute, [DateFormats.isoDateFormat]): a day, then a time.
 */
class SNSApplicantDataDateTimeFieldView(context: Context) : SNSApplicantDataPickedFieldView(context) {
    var selectedDate: Date? = null
        set(value) {
            field = value
            editText?.setText(value?.let { DateFormats.isoDateFormat.format(it) } ?: "")
        }

    init {
        onInitializationFinished()
    }

    override fun openSelector() {
        val fm = activity?.supportFragmentManager ?: return
        val datePicker = MaterialDatePicker.Builder.datePicker().build()
        datePicker.addOnPositiveButtonClickListener { day ->
            val timePicker = MaterialTimePicker.Builder().build()
            timePicker.addOnPositiveButtonClickListener {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                    timeInMillis = day
                    set(Calendar.HOUR_OF_DAY, timePicker.hour)
                    set(Calendar.MINUTE, timePicker.minute)
                }
                selectedDate = calendar.time
            }
            timePicker.show(fm, "SNSTimePicker")
        }
        datePicker.show(fm, "SNSDatePicker")
    }

    override fun reset() {
        super.reset()
        selectedDate = null
    }
}

/**
 * One option picked from [items] in a list dialog.
 */
class SNSApplicantDataSelectionFieldView(context: Context) : SNSApplicantDataPickedFieldView(context) {
    var items: List<DataEntry> = emptyList()
        private set
    private var onSelected: ((DataEntry) -> Unit)? = null

    var selectedItem: DataEntry? = null
        set(value) {
            field = value
            editText?.setText(value?.label ?: "")
        }

    init {
        onInitializationFinished()
    }

    fun setItems(items: List<DataEntry>) {
        this.items = items
    }

    fun setOnSelectedCallback(callback: ((DataEntry) -> Unit)?) {
        onSelected = callback
    }

    /** Shows [value] as it is, with no option selected. */
    fun setValue(value: String) {
        selectedItem = null
        editText?.setText(value)
    }

    fun select(item: DataEntry) {
        selectedItem = item
        onSelected?.invoke(item)
    }

    /** The simple picker over the options; the tapped one is selected. */
    override fun openSelector() {
        val fm = activity?.supportFragmentManager ?: return
        SimplePickerDialog().apply {
            arguments = bundleOf("extra_items" to items.map { SimplePickerItem(it.value, it.label) }.toTypedArray())
            listener = ItemSelectionListener { picked -> items.firstOrNull { it.value == picked.id }?.let(::select) }
        }.show(fm, "SimplePickerDialog")
    }

    override fun reset() {
        super.reset()
        selectedItem = null
    }
}

/**
 * A country picked from [items]; its name is shown.
 */
class SNSApplicantDataSelectionCountryFieldView(context: Context) : SNSApplicantDataPickedFieldView(context) {
    var items: List<CountryItem> = emptyList()
        private set
    var selectedCountry: CountryItem? = null
        private set
    private var onSelected: ((CountryItem) -> Unit)? = null

    init {
        onInitializationFinished()
    }

    fun setItems(items: List<CountryItem>) {
        this.items = items
    }

    fun setOnCountrySelectedCallback(callback: ((CountryItem) -> Unit)?) {
        onSelected = callback
    }

    fun setValue(value: String) {
        selectedCountry = items.firstOrNull { it.name == value }
        editText?.setText(value)
    }

    fun select(item: CountryItem) {
        selectedCountry = item
        editText?.setText(item.name)
        onSelected?.invoke(item)
    }

    /** The country picker in single selection; the tapped country is selected. */
    override fun openSelector() {
        val fm = activity?.supportFragmentManager ?: return
        CountryPickerDialog().apply {
            dismissListener = object : DismissListener {
                override fun onItemSelected(item: CountryItem) = select(item)

                override fun onDismiss() {
                    editText?.clearFocus()
                }
            }
            arguments = bundleOf(
                "extra_selection_mode" to CountryPickerDialog.SelectionMode.SINGLE,
                "extra_items" to items.toTypedArray(),
                "extra_sort" to true,
            )
        }.show(fm, "CountryPickerDialog")
    }

    override fun reset() {
        super.reset()
        selectedCountry = null
    }
}

/**
 * A yes/no field: a check box with the field's title.
 */
class SNSApplicantDataBoolFieldView(context: Context) : SNSApplicantDataFieldView(context) {
    private val checkBox = MaterialCheckBox(context)
    private var onChecked: ((Boolean) -> Unit)? = null

    init {
        content.addView(checkBox)
        checkBox.setOnCheckedChangeListener { _, checked -> onChecked?.invoke(checked) }
        onInitializationFinished()
    }

    override fun createInputLayout(context: Context): TextInputLayout? = null

    /** The field's label is the checkbox's own text. */
    override var label: CharSequence?
        get() = checkBox.text
        set(value) {
            checkBox.text = value
        }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) {
            checkBox.isChecked = value
        }

    fun setOnCheckedChanged(callback: ((Boolean) -> Unit)?) {
        onChecked = callback
    }

    fun setText(text: CharSequence?) {
        checkBox.text = text
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        checkBox.isEnabled = enabled
    }

    override fun reset() {
        super.reset()
        val callback = onChecked
        onChecked = null
        checkBox.isChecked = false
        onChecked = callback
    }
}

/**
 * One option of [items] chosen with radio buttons.
 */
class SNSApplicantDataRadioGroupView(context: Context) : SNSApplicantDataFieldView(context) {
    private val group = RadioGroup(context)
    private var onChanged: ((String) -> Unit)? = null
    private var binding = false
    var items: List<DataEntry> = emptyList()
        private set

    init {
        content.addView(group)
        group.setOnCheckedChangeListener { _, id ->
            val item = items.getOrNull(id)
            if (!binding && item != null) onChanged?.invoke(item.value)
        }
        onInitializationFinished()
    }

    override fun createInputLayout(context: Context): TextInputLayout? = null

    var selectedItem: DataEntry?
        get() = items.getOrNull(group.checkedRadioButtonId)
        set(value) {
            silently {
                val index = items.indexOf(value)
                if (index >= 0) group.check(index) else group.clearCheck()
            }
        }

    fun setItems(items: List<DataEntry>) {
        this.items = items
        silently {
            group.removeAllViews()
            items.forEachIndexed { index, item ->
                group.addView(RadioButton(context).apply {
                    id = index
                    text = item.label
                })
            }
        }
    }

    fun setOnSelectionChanged(callback: ((String) -> Unit)?) {
        onChanged = callback
    }

    private fun silently(block: () -> Unit) {
        binding = true
        try {
            block()
        } finally {
            binding = false
        }
    }

    override fun reset() {
        super.reset()
        silently { group.clearCheck() }
    }
}

/**
 * Any number of [items] chosen with check boxes.
 */
class SNSApplicantDataMutilselectFieldView(context: Context) : SNSApplicantDataFieldView(context) {
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val selected = LinkedHashSet<String>()
    private var onChanged: (() -> Unit)? = null
    private var items: List<DataEntry> = emptyList()
    private var grouped = false

    init {
        content.addView(list)
        onInitializationFinished()
    }

    override fun createInputLayout(context: Context): TextInputLayout? = null

    val selectedValues: List<String> get() = items.map { it.value }.filter { it in selected }

    fun setItems(items: List<DataEntry>) {
        this.items = items
        render()
    }

    fun setSelectedItems(items: List<DataEntry>) {
        selected.clear()
        items.forEach { selected += it.value }
        render()
    }

    fun setOnSelectionChanged(callback: (() -> Unit)?) {
        onChanged = callback
    }

    /** Grouped options are shown as one block, with no space between them. */
    fun setGrouped(grouped: Boolean) {
        this.grouped = grouped
        list.showDividers = if (grouped) LinearLayout.SHOW_DIVIDER_NONE else LinearLayout.SHOW_DIVIDER_MIDDLE
    }

    private fun render() {
        list.removeAllViews()
        items.forEach { item ->
            list.addView(MaterialCheckBox(context).apply {
                text = item.label
                isChecked = item.value in selected
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selected += item.value else selected -= item.value
                    onChanged?.invoke()
                }
            })
        }
    }

    override fun reset() {
        super.reset()
        selected.clear()
        render()
    }
}

/**
 * A phone number typed in a flagged input; the kit that is attached to it tells the purified
 * number and whether it is valid.
 */
class SNSApplicantDataPhoneFieldView(context: Context) : SNSApplicantDataFieldView(context) {
    private var purifier: ((String) -> String)? = null
    private var validator: (() -> Boolean)? = null

    init {
        editText?.inputType = InputType.TYPE_CLASS_PHONE
        onInitializationFinished()
    }

    override fun createInputLayout(context: Context): TextInputLayout? = SNSFlaggedInputLayout(context)

    val phoneInputLayout: SNSFlaggedInputLayout get() = inputLayout as SNSFlaggedInputLayout

    val value: String get() = editText?.text?.toString() ?: ""

    /** The number as its purifier gives it; the typed text without one. */
    val purePhoneNumber: String get() = purifier?.invoke(value) ?: value

    fun setValue(value: String) {
        editText?.setText(value)
    }

    fun setPhoneNumberPurifier(purifier: ((String) -> String)?) {
        this.purifier = purifier
    }

    fun setPhoneNumberValidator(validator: (() -> Boolean)?) {
        this.validator = validator
    }

    fun isValid(): Boolean = validator?.invoke() ?: true

    /** Drops the kit's purifier, validator and text callback. */
    fun clear() {
        purifier = null
        validator = null
        setTextChangedCallback(null)
    }
}

/**
 * Files attached to a field: one row each (a tap on its bin deletes it) and a button that picks
 * another while [showPickFile].
 */
class SNSApplicantDataFileFieldView(context: Context) : SNSApplicantDataFieldView(context) {
    data class Attachment(val id: String, val name: String?, val description: String?, val info: FileAttachment?)

    enum class State { DEFAULT, LOADING }

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val pickButton = SNSLinkButton(context)
    private var onPick: (() -> Unit)? = null
    private var onDelete: ((String) -> Unit)? = null
    private var state = State.DEFAULT
    private var itemStates: List<State> = emptyList()

    init {
        content.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(rows)
            addView(pickButton)
        })
        pickButton.setOnClickListener { if (isEnabled && state == State.DEFAULT) onPick?.invoke() }
        onInitializationFinished()
    }

    override fun createInputLayout(context: Context): TextInputLayout? = null

    var files: List<Attachment> = emptyList()
        set(value) {
            field = value
            render()
        }

    var showPickFile: Boolean
        get() = pickButton.isVisible
        set(value) {
            pickButton.isVisible = value
        }

    val pickFileAnchor: View get() = pickButton

    fun setPickFileClickListener(listener: (() -> Unit)?) {
        onPick = listener
    }

    fun setDeleteFileClickListener(listener: ((String) -> Unit)?) {
        onDelete = listener
    }

    fun setPickFileLabel(label: String) {
        pickButton.text = label
    }

    fun setState(state: State) {
        this.state = state
        pickButton.isEnabled = state == State.DEFAULT
    }

    fun setItemStates(states: List<State>) {
        itemStates = states
        render()
    }

    private fun render() {
        rows.removeAllViews()
        files.forEachIndexed { index, file ->
            rows.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(SNSBodyTextView(context).apply { text = file.name ?: file.id }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(ImageButton(context).apply {
                    background = null
                    setImageDrawable(SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.BIN.imageName))
                    isEnabled = itemStates.getOrNull(index) != State.LOADING
                    setOnClickListener { if (this@SNSApplicantDataFileFieldView.isEnabled) onDelete?.invoke(file.id) }
                })
            })
        }
    }

    /** Lets go of the listeners when the row is recycled. */
    fun cleanup() {
        onPick = null
        onDelete = null
    }

    override fun reset() {
        super.reset()
        files = emptyList()
        showPickFile = true
    }
}
