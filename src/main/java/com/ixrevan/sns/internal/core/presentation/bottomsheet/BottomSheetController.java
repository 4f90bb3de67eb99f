/*
 * Drives one Material bottom sheet, shown as a tagged child fragment of the host fragment.
 * showSheet, or onViewCreated after the host view is recreated, finds or creates an
 * AnalyticsBottomSheetFragment and passes it to attachSheet. attachSheet wires three helpers to
 * that sheet: a BottomSheetComponent built around this controller, an observer that drops the
 * sheet reference when its fragment is destroyed, and an observer on each sheet view lifecycle.
 * That last observer calls onSheetCreated, and on view destruction it calls onSheetDestroyed and
 * clears every registered view property. Subclasses supply the view, tag and analytics state,
 * while applyTheme and applyDim style the sheet.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet;

import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.core.theme.SNSMetricElement;
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate;
import com.ixrevan.sns.internal.core.analytics.Control;
import com.ixrevan.sns.internal.core.analytics.Popup;
import com.ixrevan.sns.internal.core.common.MapUtilsKt;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.Clearable;
import com.ixrevan.sns.internal.core.presentation.common.ViewBindingProperty;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeElement;

import java.util.ArrayList;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public abstract class BottomSheetController extends BaseDelegate {
    /**
     * Sheet currently bound by attachSheet. SheetDestroyObserver sets it back to null when that
     * fragment is destroyed, so view lookups return null afterwards.
     */
    public AnalyticsBottomSheetFragment sheetFragment;
    /**
     * Scratch bounds passed to getCornerSize in applyTheme. It is static, so every controller
     * shares it.
     */
    public static final RectF tmpRect = new RectF();

    /**
     * View properties made by createClearable and createFunctionClearable. SheetLifecycleObserver
     * clears each one when the sheet's view is destroyed, and entries stay in the list across
     * repeated shows.
     */
    public final ArrayList<Clearable> clearables = new ArrayList<>();
    public final SheetDestroyObserver dismissObserver = new SheetDestroyObserver(this);

    public final SheetLifecycleObserver lifecycleObserver = new SheetLifecycleObserver(this);
    public final BottomSheetComponent dismissListener = new BottomSheetComponent(this);

    /**
     * Top-level controller with no parent delegate.
     */
    public BottomSheetController(BaseHost baseHost) {
        super(baseHost, null);
    }

    /**
     * Nested controller that uses its parent's fragment, so the sheet goes into that fragment's
     * child fragment manager.
     */
    public BottomSheetController(BaseDelegate parent) {
        super(parent.fragment, parent);
    }

    /**
     * Hook for subclasses to tune the sheet behavior; it does nothing by default.
     */
    public void configureBehavior(BottomSheetBehavior<?> behavior) {
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * Tag the sheet is shown and looked up under in the child fragment manager. It must return the
     * same value on every call, or showSheet and onViewCreated cannot find an existing sheet.
     */
    public abstract String getSheetTag();

    public abstract void onSheetCreated();

    public void onSheetDestroyed() {
    }

    public abstract AnalyticsEvent getPopupState();

    /**
     * Returns the bound sheet's view, or null when no sheet is bound or its view does not exist
     * yet. It serves as the view lookup for ViewIdProperty.
     */
    public static final View getSheetView(BottomSheetController bottomSheetController) {
        AnalyticsBottomSheetFragment analyticsBottomSheetFragment = bottomSheetController.sheetFragment;
        if (analyticsBottomSheetFragment != null) {
            return analyticsBottomSheetFragment.getView();
        }
        return null;
    }

    public static final View getSheetViewOrNull(BottomSheetController bottomSheetController) {
        AnalyticsBottomSheetFragment analyticsBottomSheetFragment = bottomSheetController.sheetFragment;
        if (analyticsBottomSheetFragment != null) {
            return analyticsBottomSheetFragment.getView();
        }
        return null;
    }

    /**
     * Creates a lazy property for the view with the given id, resolved against the current sheet
     * view. It is registered so it is cleared when that view is destroyed.
     */
    public final <V extends View> ViewIdProperty<V> createClearable(int i) {
        ViewIdProperty<V> viewIdProperty = new ViewIdProperty<>(i, () -> getSheetView(this));
        this.clearables.add(viewIdProperty);
        return viewIdProperty;
    }

    /**
     * Re-binds a sheet that the child fragment manager already holds, such as one restored after
     * the host view was recreated. executePendingTransactions runs first so that a sheet whose
     * show was only committed is visible to findFragmentByTag. When no sheet matches, nothing is
     * shown.
     */
    @Override
    public final void onViewCreated() {
        FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
        childFragmentManager.executePendingTransactions();
        Fragment fragmentFindFragmentByTag = childFragmentManager.findFragmentByTag(getSheetTag());
        if (!(fragmentFindFragmentByTag instanceof AnalyticsBottomSheetFragment)) {
            fragmentFindFragmentByTag = null;
        }
        AnalyticsBottomSheetFragment analyticsBottomSheetFragment = (AnalyticsBottomSheetFragment) fragmentFindFragmentByTag;
        if (analyticsBottomSheetFragment != null) {
            attachSheet(analyticsBottomSheetFragment);
        }
    }

    @Override
    public final void onCreateViewHook() {
    }

    @Override
    public final void onDestroyViewHook() {
    }

    /**
     * Shows a new sheet unless one with the same tag already exists. The sheet is attached before
     * show, so its observers are in place before its first lifecycle events.
     */
    public final void showSheet() {
        FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
        childFragmentManager.executePendingTransactions();
        Fragment fragmentFindFragmentByTag = childFragmentManager.findFragmentByTag(getSheetTag());
        if (!(fragmentFindFragmentByTag instanceof AnalyticsBottomSheetFragment)) {
            fragmentFindFragmentByTag = null;
        }
        AnalyticsBottomSheetFragment analyticsBottomSheetFragment = (AnalyticsBottomSheetFragment) fragmentFindFragmentByTag;
        if (analyticsBottomSheetFragment != null) {
            logDebug("Bottom sheet already visible");
            return;
        }
        AnalyticsBottomSheetFragment analyticsBottomSheetFragment2 = new AnalyticsBottomSheetFragment();
        attachSheet(analyticsBottomSheetFragment2);
        analyticsBottomSheetFragment2.show(this.fragment.getChildFragmentManager(), getSheetTag());
        logDebug("Showing bottom sheet");
    }

    /**
     * Styles the sheet container from the customization theme. The background color takes the
     * light or dark value according to the current night mode, and the corner radius comes from
     * the metrics map. With a MaterialShapeDrawable background, the top corners are rounded, the
     * bottom corners are squared, and a custom color fills the shape. With any other background,
     * only the color is applied, as a plain background color.
     */
    public final void applyTheme(FrameLayout frameLayout) {
        SNSCustomizationTheme theme;
        Integer num;
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        // Any other theme type, or no customization at all, counts as having no custom values.
        if (customization == null || (theme = customization.getTheme()) == null || !(theme instanceof CustomTheme)) {
            theme = null;
        }
        CustomTheme customTheme2 = (CustomTheme) theme;
        Float f = null;
        if (customTheme2 != null) {
            SNSColorElement sNSColorElement = SNSColorElement.BOTTOM_SHEET_BACKGROUND;
            boolean isLightMode = !MapUtilsKt.isDarkMode(frameLayout.getResources().getConfiguration());
            Map<String, SNSThemeColor> map = customTheme2.colors;
            SNSThemeColor colorValue = map != null ? map.get(sNSColorElement.getValue()) : null;
            if (colorValue != null) {
                num = isLightMode ? colorValue.light : colorValue.dark;
            } else {
                num = null;
            }
        } else {
            num = null;
        }
        if (customTheme2 != null) {
            SNSMetricElement sNSMetricElement = SNSMetricElement.BOTTOM_SHEET_CORNER_RADIUS;
            Map<String, ThemeElement> map2 = customTheme2.metrics;
            ThemeElement themeElement = map2 != null ? map2.get(sNSMetricElement.getValue()) : null;
            ThemeDimension themeDimension = themeElement instanceof ThemeDimension ? (ThemeDimension) themeElement : null;
            if (themeDimension != null) {
                f = themeDimension.value;
            }
        }
        Drawable background = frameLayout.getBackground();
        MaterialShapeDrawable materialShapeDrawable = background instanceof MaterialShapeDrawable ? (MaterialShapeDrawable) background : null;
        if (materialShapeDrawable != null) {
            // For example, a theme without BOTTOM_SHEET_CORNER_RADIUS takes the top-left corner
            // size of shapeAppearanceMediumComponent instead. If that attribute does not resolve,
            // f stays null and the shape keeps its corners.
            if (f == null) {
                TypedValue typedValue = new TypedValue();
                f = !this.fragment.requireContext().getTheme().resolveAttribute(R.attr.shapeAppearanceMediumComponent, typedValue, true) ? null : Float.valueOf(ShapeAppearanceModel.builder(this.fragment.requireContext(), typedValue.resourceId, 0).build().getTopLeftCornerSize().getCornerSize(tmpRect));
            }
            if (f != null) {
                materialShapeDrawable.setShapeAppearanceModel(materialShapeDrawable.getShapeAppearanceModel().toBuilder().setTopLeftCorner(0, f.floatValue()).setTopRightCorner(0, f.floatValue()).setBottomLeftCorner(0, 0.0f).setBottomRightCorner(0, 0.0f).build());
            }
            if (num != null) {
                materialShapeDrawable.setFillColor(ColorStateList.valueOf(num.intValue()));
                // The sheet fragment's own view background is removed after the fill is set. With
                // no bound view the method returns here, which is its last step in any case.
                AnalyticsBottomSheetFragment analyticsBottomSheetFragment = this.sheetFragment;
                View view = analyticsBottomSheetFragment != null ? analyticsBottomSheetFragment.getView() : null;
                if (view == null) {
                    return;
                }
                view.setBackground(null);
            }
        } else if (num != null) {
            frameLayout.setBackgroundColor(num.intValue());
        }
    }

    /**
     * Sets a light 0.1 dim behind the dialog; it does nothing if the dialog has no window yet.
     */
    public static void applyDim(BottomSheetDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.1F);
        }
    }

    /**
     * Reports a control event for the subclass's popup state, with no extra parameters. A
     * ControlTarget sends a target event with its target, and a PopupHolder sends a popup event
     * for the current screen. Any other state throws NoWhenBranchMatchedException.
     */
    public static void sendAnalytics(BottomSheetController bottomSheetController, Control control) {
        Map mapEmptyMap = MapsKt.emptyMap();
        AnalyticsEvent popupState = bottomSheetController.getPopupState();
        if (popupState instanceof ControlTarget) {
            bottomSheetController.fragment.getAnalyticsDelegate().sendTargetEvent(((ControlTarget) popupState).target, bottomSheetController.fragment.getAnalyticsDelegate().getItem(), control, mapEmptyMap);
        } else {
            if (!(popupState instanceof PopupHolder)) {
                throw new NoWhenBranchMatchedException();
            }
            AnalyticsDelegate analyticsDelegate = bottomSheetController.fragment.getAnalyticsDelegate();
            Popup popup = ((PopupHolder) popupState).popup;
            analyticsDelegate.sendPopupEvent(analyticsDelegate.getScreen(), analyticsDelegate.getItem(), control, mapEmptyMap, popup);
        }
    }

    /**
     * Called for each value of the sheet's view-lifecycle-owner LiveData. That value is null once
     * the view is destroyed, so only a live owner gets the observer.
     */
    public static final Unit addViewLifecycleObserver(BottomSheetController bottomSheetController, LifecycleOwner lifecycleOwner) {
        Lifecycle lifecycle;
        if (lifecycleOwner != null && (lifecycle = lifecycleOwner.getLifecycle()) != null) {
            lifecycle.addObserver(bottomSheetController.lifecycleObserver);
        }
        return Unit.INSTANCE;
    }

    /**
     * Like createClearable, but the property is built from a function of the sheet view, and that
     * function is handed to the property; it is also registered for clearing.
     */
    public final ViewBindingProperty createFunctionClearable(Function1<? super View, Unit> onDestroyFunction) {
        ViewBindingProperty viewBindingProperty = new ViewBindingProperty(onDestroyFunction, () -> getSheetViewOrNull(this));
        this.clearables.add(viewBindingProperty);
        return viewBindingProperty;
    }

    /**
     * Binds a sheet fragment to this controller. Attaching the same fragment again returns early,
     * so observers are not added twice, and a different previous sheet is detached first. Its view
     * lifecycle observer is removed only when that sheet has a view, because getViewLifecycleOwner
     * throws otherwise.
     */
    public final void attachSheet(AnalyticsBottomSheetFragment bottomSheetFragment) {
        AnalyticsBottomSheetFragment analyticsBottomSheetFragment = this.sheetFragment;
        if (analyticsBottomSheetFragment == bottomSheetFragment) {
            return;
        }
        if (analyticsBottomSheetFragment != null) {
            analyticsBottomSheetFragment.setComponent(null);
            analyticsBottomSheetFragment.getLifecycle().removeObserver(this.dismissObserver);
            if (analyticsBottomSheetFragment.getView() != null) {
                analyticsBottomSheetFragment.getViewLifecycleOwner().getLifecycle().removeObserver(this.lifecycleObserver);
            }
        }
        this.sheetFragment = bottomSheetFragment;
        bottomSheetFragment.setComponent(this.dismissListener);
        bottomSheetFragment.getLifecycle().addObserver(this.dismissObserver);
        // Observing with the sheet as lifecycle owner registers lifecycleObserver on each new view
        // lifecycle the sheet gets, for as long as the sheet fragment lives.
        bottomSheetFragment.getViewLifecycleOwnerLiveData().observe(bottomSheetFragment, new FunctionObserver((Function1<LifecycleOwner, Unit>) owner -> addViewLifecycleObserver(this, owner)));
    }
}
