/*
 * Callback interface whose single method receives a selected SimplePickerItem.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker;

public interface ItemSelectionListener {
    void onItemSelected(SimplePickerItem item);
}
