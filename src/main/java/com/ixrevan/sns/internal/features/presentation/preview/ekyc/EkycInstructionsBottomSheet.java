/*
 * Shows a bottom sheet of eKYC instructions on top of the host fragment. When the sheet is created
 * it pulls the instructions from a provider, fills the title, body and button, and hides the body
 * when it is empty. If the provider has nothing, the sheet closes itself instead of rendering.
 * Pressing the button sends a confirm-button analytics event, dismisses the sheet and then runs
 * the confirm callback. Both closing paths use the held dialog fragment when there is one, and
 * otherwise look the sheet up by its tag in the host's child fragment manager.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixrevan.sns.R;
import com.ixrevan.sns.core.presentation.base.PropertyFactory;
import com.ixrevan.sns.internal.core.analytics.Control;
import com.ixrevan.sns.internal.core.analytics.Popup;
import com.ixrevan.sns.internal.core.presentation.bottomsheet.AnalyticsBottomSheetFragment;
import com.ixrevan.sns.internal.core.presentation.bottomsheet.AnalyticsEvent;
import com.ixrevan.sns.internal.core.presentation.bottomsheet.BottomSheetController;
import com.ixrevan.sns.internal.core.presentation.bottomsheet.PopupHolder;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class EkycInstructionsBottomSheet extends BottomSheetController {

    public final Function0<EkycOauthInstructions> dataProvider;
    public final Function0<Unit> onConfirmCallback;
    public final String logTag;
    public final String tag;
    public final PopupHolder popup;
    public final ViewIdProperty tvTitle;
    public final ViewIdProperty tvBody;
    public final ViewIdProperty btnContinue;
    /**
     * Property descriptors handed to each ViewIdProperty lookup; indexes 0, 1 and 2 pair with
     * tvTitle, tvBody and btnContinue, so reordering this array breaks the lookups in
     * onSheetCreated.
     */
    public static final KProperty[] bindingProperties = {PropertyFactory.property(EkycInstructionsBottomSheet.class, "tvTitle", "getTvTitle()Landroid/widget/TextView;", 0), PropertyFactory.property(EkycInstructionsBottomSheet.class, "tvBody", "getTvBody()Landroid/widget/TextView;", 0), PropertyFactory.property(EkycInstructionsBottomSheet.class, "btnContinue", "getBtnContinue()Landroid/widget/Button;", 0)};

    public EkycInstructionsBottomSheet(
            EkycFragment fragment,
            Function0<EkycOauthInstructions> dataProvider,
            Function0<Unit> onConfirm) {
        super(fragment);
        this.dataProvider = dataProvider;
        this.onConfirmCallback = onConfirm;
        this.logTag = "SNSEkycInstructionsBottomSheet";
        // Returned by getSheetTag, this string is the key the fallback dismissal passes to
        // findFragmentByTag.
        this.tag = "SNSEkycInstructionsBottomSheet";
        // Popup identity that getPopupState reports for analytics.
        this.popup = new PopupHolder(Popup.EkycConfirmationPopup);
        // Views are bound by resource id; every lookup below null-checks the view, so a view not
        // found leaves that field untouched.
        this.tvTitle = createClearable(R.id.sns_ekyc_instructions_title);
        this.tvBody = createClearable(R.id.sns_ekyc_instructions_body);
        this.btnContinue = createClearable(R.id.sns_ekyc_instructions_button);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the inflated view itself is returned rather than being added
        // to the parent here.
        return layoutInflater.inflate(R.layout.sns_ekyc_instructions_bottom_sheet, viewGroup, false);
    }

    @Override
    public final String getLogTag() {
        return this.logTag;
    }

    @Override
    public final String getSheetTag() {
        return this.tag;
    }

    @Override
    public final AnalyticsEvent getPopupState() {
        return this.popup;
    }

    @Override
    public final void onSheetCreated() {
        // The provider is asked again each time a sheet is created; null means there is nothing to
        // show.
        EkycOauthInstructions ekycOauthInstructions = (EkycOauthInstructions) this.dataProvider.invoke();
        if (ekycOauthInstructions == null) {
            BottomSheetDialogFragment dialog = this.sheetFragment;
            if (dialog != null) {
                dialog.dismiss();
                return;
            }
            // Flushing pending transactions first lets a sheet that was only just committed be
            // found by its tag.
            FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
            childFragmentManager.executePendingTransactions();
            Fragment findFragmentByTag = childFragmentManager.findFragmentByTag(getSheetTag());
            AnalyticsBottomSheetFragment analyticsBottomSheetFragment = null;
            if (findFragmentByTag instanceof AnalyticsBottomSheetFragment) {
                analyticsBottomSheetFragment = (AnalyticsBottomSheetFragment) findFragmentByTag;
            }
            if (analyticsBottomSheetFragment != null) {
                analyticsBottomSheetFragment.dismiss();
                return;
            } else {
                // With neither a dialog reference nor a tagged fragment, the sheet is taken as
                // already gone and only a log line is written.
                logDebug("Bottom sheet is dismissed");
                return;
            }
        }
        TextView textView = (TextView) this.tvTitle.getValue(this, bindingProperties[0]);
        if (textView != null) {
            textView.setText(ekycOauthInstructions.title);
        }
        TextView textView2 = (TextView) this.tvBody.getValue(this, bindingProperties[1]);
        if (textView2 != null) {
            textView2.setText(ekycOauthInstructions.body);
        }
        TextView textView3 = (TextView) this.tvBody.getValue(this, bindingProperties[1]);
        if (textView3 != null) {
            CharSequence body = ekycOauthInstructions.body;
            // 8 is View.GONE and 0 is View.VISIBLE; for example a body of "   " is blank, so the
            // body view is removed from the layout rather than showing empty space.
            textView3.setVisibility(body == null || StringsKt.isBlank(body) ? 8 : 0);
        }
        Button button = (Button) this.btnContinue.getValue(this, bindingProperties[2]);
        if (button != null) {
            button.setText(ekycOauthInstructions.buttonText);
        }
        Button button2 = (Button) this.btnContinue.getValue(this, bindingProperties[2]);
        if (button2 != null) {
            button2.setOnClickListener(view -> onConfirmClicked(this, view));
        }
    }

    /**
     * Order matters: the analytics event goes out first, then the sheet is dismissed, and the
     * confirm callback runs last, even when no sheet could be found to dismiss.
     */
    public static final void onConfirmClicked(
            EkycInstructionsBottomSheet ekycInstructionsBottomSheet,
            View view) {
        BottomSheetController.sendAnalytics(ekycInstructionsBottomSheet, Control.ConfirmButton);
        BottomSheetDialogFragment dialog = ekycInstructionsBottomSheet.sheetFragment;
        if (dialog == null) {
            FragmentManager childFragmentManager = ekycInstructionsBottomSheet.fragment.getChildFragmentManager();
            childFragmentManager.executePendingTransactions();
            Fragment findFragmentByTag = childFragmentManager.findFragmentByTag(ekycInstructionsBottomSheet.getSheetTag());
            AnalyticsBottomSheetFragment analyticsBottomSheetFragment = null;
            if (findFragmentByTag instanceof AnalyticsBottomSheetFragment) {
                analyticsBottomSheetFragment = (AnalyticsBottomSheetFragment) findFragmentByTag;
            }
            if (analyticsBottomSheetFragment == null) {
                ekycInstructionsBottomSheet.logDebug("Bottom sheet is dismissed");
            } else {
                analyticsBottomSheetFragment.dismiss();
            }
        } else {
            dialog.dismiss();
        }
        ekycInstructionsBottomSheet.onConfirmCallback.invoke();
    }
}
