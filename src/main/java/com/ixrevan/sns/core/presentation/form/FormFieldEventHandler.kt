/*
 * Routes field callbacks into the owning FormFragment. While ignoreFieldEvents is set, value
 * changes are dropped; otherwise tracked fields go to the optional fields listener and then
 * trigger onFieldsChanged. Link and file-pick clicks fall back to default handling when nobody
 * else takes them, while other events only reach the listener.
 */
package com.ixrevan.sns.core.presentation.form

import android.view.View
import com.ixrevan.sns.core.presentation.form.model.toFieldId
import com.ixrevan.sns.internal.core.common.JsonFactory
import com.ixrevan.sns.internal.core.common.LinkOpener
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.UntrackedFieldViewModel
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.serialization.encodeToString

class FormFieldEventHandler(private val form: FormFragment) : FormCallback {

    override fun onValuesChanged(field: FieldViewModel, values: List<String>) {
        if (form.ignoreFieldEvents) return
        // Untracked fields return before logging, so their list changes leave no trace and never
        // mark the form as changed.
        if (field is UntrackedFieldViewModel) return

        AppLogger.v(form.logTag(), "onValuesChanged: ${field.key()} -> $values")

        form.fieldsListener()?.onValuesChanged(field, values)
        form.onFieldsChanged()
    }

    override fun onValueChanged(field: FieldViewModel, value: String?) {
        if (form.ignoreFieldEvents) return

        AppLogger.v(form.logTag(), "onValueChanged: ${field.key()} -> $value")
        // Any stored error for this field is cleared on every edit, before the untracked check, so
        // untracked fields lose their error too.
        form.fieldErrors = MapUtils.withValue(form.fieldErrors, field.toFieldId(), null)
        if (field is UntrackedFieldViewModel) return

        form.fieldsListener()?.onValueChanged(field, value)
        form.onFieldsChanged()
    }

    override fun onFieldReset(field: FieldViewModel) {
       // No-op
    }

    override fun onLinkClick(field: FieldViewModel, url: String?) {
        AppLogger.v(form.logTag(), "onLinkClick: ${field.toFieldId()} -> $url")

        // A listener returning true consumes the link; false or no listener means LinkOpener opens
        // it.
        if (form.fieldsListener()?.onLinkClick(url) == true) return
        LinkOpener.open(form, url)
    }

    override fun onPickFileClick(field: FieldViewModel, anchorView: View) {
        (form.parentFragment as? FieldInteractionHost)?.let {
            it.onPickFileClick(field, anchorView)
            return
        }

        val fieldId = field.toFieldId()
        AppLogger.v(form.logTag(), "onPickFileClick: $fieldId")
        // The field id is passed to the launcher as a JSON string built with the SDK settings; a
        // null launcher makes the click do nothing.
        val encodedFieldId = JsonFactory.create(SNSCore.jsonSettings).encodeToString(fieldId)
        form.filePickLauncher?.launch(encodedFieldId)
    }

    override fun onDeleteFileClick(field: FieldViewModel, url: String?) {
        AppLogger.v(form.logTag(), "onDeleteFileClick: $field -> $url")

        form.fieldsListener()?.onDeleteFileClick(field, url)
    }

    override fun onFieldClick(field: FieldViewModel) {
        AppLogger.v(form.logTag(), "onFieldClick: $field")
        form.fieldsListener()?.onFieldClick(field)
    }

    override fun onAction(field: FormFieldModel) {
        AppLogger.v(form.logTag(), "onAction: $field")
        form.fieldsListener()?.onAction(field)
    }
}
