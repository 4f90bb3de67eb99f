/*
 * UI delegate for the MRTD screen's custom layout, bound to the controller's fragment and logging
 * under its own tag. It gives lazy access to the FrameLayout with id sns_custom_view_container and
 * holds an isAttached flag along with a callback that yields DocTypeInfo. The flag is reset to
 * false in onDestroyViewHook, so it does not carry over to a later fragment view.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import android.widget.FrameLayout;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.presentation.base.PropertyFactory;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public final class MrtdCustomLayoutState extends BaseDelegate {

    /**
     * The descriptor at index 0 is passed to the lazy view property whenever
     * getCustomViewContainer reads it.
     */
    public static final KProperty[] delegatedProperties = {PropertyFactory.property(MrtdCustomLayoutState.class, "customViewContainer", "getCustomViewContainer()Landroid/widget/FrameLayout;", 0)};
    public final ViewIdProperty customViewContainerLazy;
    public boolean isAttached;
    public final Function0<DocTypeInfo> onCustomViewReady;
    public final String stateName;

    public MrtdCustomLayoutState(MrtdLayoutController mrtdLayoutController, Function0<DocTypeInfo> onCustomViewReady) {
        super(mrtdLayoutController.fragment, mrtdLayoutController);
        this.onCustomViewReady = onCustomViewReady;
        this.stateName = "MrtdCustomLayoutState";
        // The container is resolved from its view id through the lazy view property, not at
        // construction time.
        this.customViewContainerLazy = createLazyView(R.id.sns_custom_view_container);
    }

    public final FrameLayout getCustomViewContainer() {
        return (FrameLayout) this.customViewContainerLazy.getValue(this, delegatedProperties[0]);
    }

    @Override
    public final String getLogTag() {
        return this.stateName;
    }

    @Override
    public final void onDestroyViewHook() {
        // The flag is cleared when the fragment's view is destroyed.
        this.isAttached = false;
    }
}
