/*
 * Shows a yes/no prompt asking whether the document has a second side, with all text looked up in
 * LocalizedStrings. The answer goes to the callback given at construction: true for the positive
 * button and false for the negative one. The class plugs into AlertDialogDelegate by overriding
 * its createDialog and getLogTag hooks and by using the fragment that the delegate holds.
 */
package com.ixrevan.sns.internal.features.presentation.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixrevan.sns.core.presentation.base.BaseFragment2;
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder;
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate;
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class SecondSideDialog extends AlertDialogDelegate {
    @NotNull
    public final String tag = "SecondSideDialog";

    /**
     * Receives the user's answer: true on yes, false on no. It is called once per button click.
     */
    @NotNull
    public final Function1<? super Boolean, Unit> onResult;

    public SecondSideDialog(@NotNull BaseFragment2 baseFragment, @NotNull Function1<? super Boolean, Unit> function1) {
        super(baseFragment);
        this.onResult = function1;
    }

    @NotNull
    @Override
    public final String getLogTag() {
        return this.tag;
    }

    @NotNull
    @Override
    public final AlertDialog createDialog(@NotNull LocalizedStrings localizedStrings) {
        // setCancelable(false) blocks dismissal by back press or by an outside touch, so the user
        // has to answer through one of the two buttons.
        return new SNSAlertDialogBuilder(fragment.requireActivity()).setMessage(localizedStrings.getString("sns_prompt_doubleSide_text")).setPositiveButton(localizedStrings.getString("sns_prompt_doubleSide_action_yes"), (dialogInterface, which) -> onPositiveClick(this, dialogInterface, which)).setNegativeButton(localizedStrings.getString("sns_prompt_doubleSide_action_no"), (dialogInterface, which) -> onNegativeClick(this, dialogInterface, which)).setCancelable(false).create();
    }

    /**
     * Used as the positive-button listener. The dialog and the button index are ignored, and only
     * true is reported.
     */
    public static final void onPositiveClick(SecondSideDialog secondSideDialog, DialogInterface dialogInterface, int i) {
        secondSideDialog.onResult.invoke(true);
    }

    /**
     * Used as the negative-button listener. It reports false whatever the button index is.
     */
    public static final void onNegativeClick(SecondSideDialog secondSideDialog, DialogInterface dialogInterface, int i) {
        secondSideDialog.onResult.invoke(false);
    }
}
