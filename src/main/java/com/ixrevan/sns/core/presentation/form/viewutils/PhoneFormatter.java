/*
 * Builds phone strings in a plus-and-digits form. formatPhoneNumber normalizes whatever the user
 * typed into the phone view. formatModelPhone derives only the dial-code prefix from the model's
 * country code, using resolvePhoneDigits and the model's code-to-info map. Results are null, an
 * empty string, or "+" followed by digit characters only.
 */
package com.ixrevan.sns.core.presentation.form.viewutils;

import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataPhoneFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel;
import com.ixrevan.sns.internal.features.data.model.common.remote.PhoneCodeInfo;

import java.util.Map;

import kotlin.text.StringsKt;

public abstract class PhoneFormatter {
    public static final String formatPhoneNumber(SNSApplicantDataPhoneFieldView sNSApplicantDataPhoneFieldView) {
        String value = sNSApplicantDataPhoneFieldView.getValue();
        StringBuilder stringBuilder = new StringBuilder();
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char charAt = value.charAt(i);
            if (Character.isDigit(charAt)) {
                stringBuilder.append(charAt);
            }
        }
        String digits = stringBuilder.toString();
        // Example: "(555) 123-45" keeps "55512345" and yields "+55512345"; input with no digits
        // yields an empty string rather than null.
        return digits.length() > 0 ? "+" + digits : "";
    }

    /**
     * Returns null when the country code is null, not in the map, has no dial code, or its dial
     * code holds no digits; a dial code "+44" gives "44".
     */
    public static final String resolvePhoneDigits(String countryCode, Map<String, PhoneCodeInfo> phoneCodes) {
        String result = null;
        if (countryCode != null) {
            PhoneCodeInfo phoneCodeInfo = (PhoneCodeInfo) phoneCodes.get(countryCode);
            if (phoneCodeInfo != null) {
                CharSequence dialCode = phoneCodeInfo.dialCode;
                if (dialCode != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int length = dialCode.length();
                    for (int i = 0; i < length; i++) {
                        char charAt = dialCode.charAt(i);
                        if (Character.isDigit(charAt)) {
                            stringBuilder.append(charAt);
                        }
                    }
                    String digits = stringBuilder.toString();
                    // A dial code without digits leaves the string empty, so null is returned for
                    // it.
                    if (digits != null && !StringsKt.isBlank(digits)) {
                        result = digits;
                    }
                    return result;
                }
                return null;
            }
        }
        return null;
    }

    public static final String formatModelPhone(PhoneFieldModel phoneFieldModel) {
        String countryCode = phoneFieldModel.countryCode;
        if (countryCode != null) {
            // A blank country code is handled the same as a missing one.
            if (StringsKt.isBlank(countryCode)) {
                countryCode = null;
            }
            if (countryCode != null) {
                String digits = resolvePhoneDigits(countryCode, phoneFieldModel.phoneCodes);
                if (digits == null) {
                    return null;
                }
                return "+" + digits;
            }
        }
        return null;
    }
}
