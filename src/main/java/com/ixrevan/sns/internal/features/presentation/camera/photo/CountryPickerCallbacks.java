/*
 * Turns country picker events into intents on the host fragment's DocumentSelectionViewModel. A
 * chosen country becomes a CountrySelectedIntent carrying the item, and a dismissal becomes the
 * single CountryPickerDismissedIntent instance. The view model is fetched from the host and cast
 * on every event rather than cached.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import com.ixrevan.sns.internal.features.presentation.country.CountryItem;
import com.ixrevan.sns.internal.features.presentation.country.picker.DismissListener;

public final class CountryPickerCallbacks implements DismissListener {
    public final DocumentSelectorFragment host;

    public CountryPickerCallbacks(DocumentSelectorFragment permissionsState) {
        this.host = permissionsState;
    }

    @Override
    public final void onItemSelected(CountryItem countryItem) {
        ((DocumentSelectionViewModel) this.host.getViewModel()).intent(new CountrySelectedIntent(countryItem));
    }

    @Override
    public final void onDismiss() {
        ((DocumentSelectionViewModel) this.host.getViewModel()).intent(CountryPickerDismissedIntent.INSTANCE);
    }
}
