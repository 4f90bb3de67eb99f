/*
 * Pairs each applicant data field with the text value stored under its document reference id,
 * producing one input per field in the same order.
 */
package com.ixrevan.sns.internal.features.domain.geo;

import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField;
import com.ixrevan.sns.internal.features.data.model.common.DocumentRef;
import com.ixrevan.sns.internal.features.data.model.common.GeoFieldInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class FieldValueMapper {
    public static final ArrayList mapFieldValues(List fields, Map values) {
        ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fields, 10));
        for (ApplicantDataField field : (List<ApplicantDataField>) fields) {
            DocumentRef documentRef = field.getDocumentRef();
            Object value = values.get(documentRef == null ? null : documentRef.id());
            // Non-string values and fields without a reference give null text. The flag is true
            // only for non-blank text, so "  " is kept but flagged false.
            String text = value instanceof String ? (String) value : null;
            result.add(new GeoFieldInput(field, text, !(text == null || StringsKt.isBlank(text))));
        }
        return result;
    }
}
