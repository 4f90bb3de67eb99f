/*
 * Drives the two action buttons of MrtdReadFragment's read screen. updateLayout sets each button's
 * visibility, outline and click listener from the current LayoutState, and showState sets the
 * button labels from a MrtdLayoutState. Button clicks record an analytics control click through
 * the fragment and send intents to the view model inside a lazily created MrtdStateHolder.
 * onCreateViewHook subscribes to that holder's state, and onDestroyViewHook clears layoutState.
 * The constructor also builds three helper objects that read their data from stateProvider each
 * time they ask for it.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.presentation.base.PropertyFactory;
import com.ixrevan.sns.core.widget.SNSSecondaryButton;
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate;
import com.ixrevan.sns.internal.core.analytics.Control;
import com.ixrevan.sns.internal.core.common.ActivityHost;
import com.ixrevan.sns.internal.core.common.ViewExtensionsKt;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;
import com.ixrevan.sns.internal.features.data.model.common.DocConfig;
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public final class MrtdLayoutController extends BaseDelegate {

    /**
     * The view getters read this array by position (0 introGroup, 1 readingGroup, 2 resultGroup, 3
     * btnPrimary, 4 btnSecondary), so reordering the entries would pass a getter the wrong
     * descriptor.
     */
    public static final KProperty[] delegatedProperties = {PropertyFactory.property(MrtdLayoutController.class, "introGroup",
            "getIntroGroup()Landroid/view/View;", 0),
            PropertyFactory.property(MrtdLayoutController.class, "readingGroup",
            "getReadingGroup()Landroid/view/View;", 0),
            PropertyFactory.property(MrtdLayoutController.class, "resultGroup",
            "getResultGroup()Landroid/view/View;", 0),
            PropertyFactory.property(MrtdLayoutController.class, "btnPrimary", "getBtnPrimary()Landroid/widget/Button;",
            0),
            PropertyFactory.property(MrtdLayoutController.class, "btnSecondary",
            "getBtnSecondary()Lcom/ixrevan/sns/core/widget/SNSSecondaryButton;", 0)};

    /**
     * layoutHandler does not hold this object directly; it gets refreshInstruction, which calls
     * showSheet on it.
     */
    public final MrtdInstructionBottomSheet intentHandler;

    public final String logTag;

    public final MrtdLayoutStateHandler layoutHandler;

    /**
     * The mode that updateLayout applies; null makes updateLayout do nothing. In the shown code
     * only onDestroyViewHook assigns it, setting it to null.
     */
    public LayoutState layoutState;

    public final ViewIdProperty introGroupLazy;

    public final ViewIdProperty btnPrimaryLazy;

    public final ViewIdProperty btnSecondaryLazy;

    public final ViewIdProperty readingGroupLazy;

    public final ViewIdProperty resultGroupLazy;

    /**
     * Supplies the MrtdStateHolder whose viewModel receives the intents sent by the click
     * handlers.
     */
    public final Lazy viewModelLazy;

    /**
     * Invoked again on every provide* call, so the helpers read the config current at that moment,
     * not one captured at construction.
     */
    public final Function0<MrtdConfig> stateProvider;

    public final MrtdCustomLayoutState customLayout;

    /**
     * Supplier handed to intentHandler; it returns whatever the current config's getAnimationInfo
     * gives, typed as InstructionConfig.
     */
    public static final InstructionConfig provideInstructionConfig(MrtdLayoutController controller) {
        return controller.stateProvider.invoke().getAnimationInfo();
    }

    /**
     * Passed to layoutHandler as a Function0, which is why it returns Unit.INSTANCE.
     */
    public static final Unit refreshInstruction(MrtdLayoutController controller) {
        controller.intentHandler.showSheet();
        return Unit.INSTANCE;
    }

    /**
     * Supplier handed to layoutHandler; it reads the current config's instruction resource on each
     * call.
     */
    public static final AnimationInfo provideAnimationInfo(MrtdLayoutController controller) {
        return controller.stateProvider.invoke().getInstructionResource();
    }

    /**
     * Supplier handed to customLayout; it reads the current config's document type info on each
     * call.
     */
    public static final DocTypeInfo provideDocTypeInfo(MrtdLayoutController controller) {
        return controller.stateProvider.invoke().getDocTypeInfo();
    }

    @Override
    public final String getLogTag() {
        return this.logTag;
    }

    @Override
    public final void onCreateViewHook() {
        // Resolving viewModelLazy here runs the state-holder factory on first use, unless a
        // click got there first.
        observeState((MrtdStateHolder) this.viewModelLazy.getValue(), new OnStateFunction(this));
    }

    @Override
    public final void onDestroyViewHook() {
        // After this, a call to updateLayout returns without touching any view until layoutState
        // is set again.
        this.layoutState = null;
    }

    /**
     * Each case sets a listener on a button, which replaces that button's earlier listener because
     * a View keeps only one click listener. The returns inside the cases only skip the break that
     * follows them.
     */
    public final void updateLayout() {
        LayoutState layoutState = this.layoutState;
        if (layoutState != null) {
            switch (layoutState) {
                // Intro: both buttons are shown and the secondary has no outline; the primary
                // starts reading and the secondary skips.
                case INTRO: {
                    View btnPrimary = getBtnPrimary();
                    if (btnPrimary != null) {
                        btnPrimary.setVisibility(View.VISIBLE);
                    }
                    View btnSecondary = getBtnSecondary();
                    if (btnSecondary != null) {
                        btnSecondary.setVisibility(View.VISIBLE);
                    }
                    SNSSecondaryButton btnSecondaryForOutline = getBtnSecondary();
                    if (btnSecondaryForOutline != null) {
                        btnSecondaryForOutline.setDrawOutline(false);
                    }
                    View startButton = getBtnPrimary();
                    if (startButton != null) {
                        startButton.setOnClickListener(view -> onStartClick(this, view));
                    }
                    View skipButton = getBtnSecondary();
                    if (skipButton != null) {
                        skipButton.setOnClickListener(view -> onIntroSkipClick(this, view));
                    }
                    break;
                }
                // Reading: the primary is hidden but keeps the listener it had before; the
                // outlined secondary cancels.
                case READING: {
                    View btnPrimary = getBtnPrimary();
                    if (btnPrimary != null) {
                        btnPrimary.setVisibility(View.GONE);
                    }
                    View btnSecondary = getBtnSecondary();
                    if (btnSecondary != null) {
                        btnSecondary.setVisibility(View.VISIBLE);
                    }
                    SNSSecondaryButton btnSecondaryForOutline = getBtnSecondary();
                    if (btnSecondaryForOutline != null) {
                        btnSecondaryForOutline.setDrawOutline(true);
                    }
                    View cancelButton = getBtnSecondary();
                    if (cancelButton != null) {
                        cancelButton.setOnClickListener(view -> onCancelClick(this, view));
                        return;
                    }
                    break;
                }
                // Success hides both buttons and sets no listeners.
                case RESULT_SUCCESS: {
                    View btnPrimary = getBtnPrimary();
                    if (btnPrimary != null) {
                        btnPrimary.setVisibility(View.GONE);
                    }
                    View btnSecondary = getBtnSecondary();
                    if (btnSecondary != null) {
                        btnSecondary.setVisibility(View.GONE);
                        return;
                    }
                    break;
                }
                // Error: the primary retries and the secondary skips. showState can replace the
                // primary's listener with the fallback-document one, so whichever of the two
                // methods runs last decides what the primary does.
                case RESULT_ERROR: {
                    View btnPrimary = getBtnPrimary();
                    if (btnPrimary != null) {
                        btnPrimary.setVisibility(View.VISIBLE);
                    }
                    View btnSecondary = getBtnSecondary();
                    if (btnSecondary != null) {
                        btnSecondary.setVisibility(View.VISIBLE);
                    }
                    SNSSecondaryButton btnSecondaryForOutline = getBtnSecondary();
                    if (btnSecondaryForOutline != null) {
                        btnSecondaryForOutline.setDrawOutline(false);
                    }
                    View retryButton = getBtnPrimary();
                    if (retryButton != null) {
                        retryButton.setOnClickListener(view -> onRetryClick(this, view));
                    }
                    View skipButton = getBtnSecondary();
                    if (skipButton != null) {
                        skipButton.setOnClickListener(view -> onErrorSkipClick(this, view));
                        return;
                    }
                    break;
                }
                default:
                    // Reached only for a LayoutState constant that has no case above.
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Tracked as CancelButton, yet the intent sent is StopListening.
     */
    public static final void onCancelClick(MrtdLayoutController controller, View view) {
        // Each tracked click reports the fragment's screen, its id doc set type and the control,
        // with an empty extras map.
        controller.fragment.getAnalyticsDelegate().trackControlClick(controller.fragment.getScreen(), controller.fragment.getIdDocSetType(), Control.CancelButton, MapsKt.emptyMap());
        ((MrtdStateHolder) controller.viewModelLazy.getValue()).viewModel.intent(StopListening.INSTANCE);
    }

    /**
     * Skip from the intro and skip after an error send the same SkipRead
     * intent.
     */
    public static final void onIntroSkipClick(MrtdLayoutController controller, View view) {
        // It logs the same SkipButton control as onErrorSkipClick, so analytics cannot tell the
        // two skips apart.
        controller.fragment.getAnalyticsDelegate().trackControlClick(controller.fragment.getScreen(), controller.fragment.getIdDocSetType(), Control.SkipButton, MapsKt.emptyMap());
        ((MrtdStateHolder) controller.viewModelLazy.getValue()).viewModel.intent(SkipRead.INSTANCE);
    }

    /**
     * Sends the same StartListening intent as retry, but records no analytics click.
     */
    public static final void onStartClick(MrtdLayoutController controller, View view) {
        ((MrtdStateHolder) controller.viewModelLazy.getValue()).viewModel.intent(StartListening.INSTANCE);
    }

    /**
     * Sends the same intent as onStartClick but logs it as RetryButton.
     */
    public static final void onRetryClick(MrtdLayoutController controller, View view) {
        controller.fragment.getAnalyticsDelegate().trackControlClick(controller.fragment.getScreen(), controller.fragment.getIdDocSetType(), Control.RetryButton, MapsKt.emptyMap());
        ((MrtdStateHolder) controller.viewModelLazy.getValue()).viewModel.intent(StartListening.INSTANCE);
    }

    /**
     * Matches onIntroSkipClick in both the analytics control and the intent.
     */
    public static final void onErrorSkipClick(MrtdLayoutController controller, View view) {
        controller.fragment.getAnalyticsDelegate().trackControlClick(controller.fragment.getScreen(), controller.fragment.getIdDocSetType(), Control.SkipButton, MapsKt.emptyMap());
        ((MrtdStateHolder) controller.viewModelLazy.getValue()).viewModel.intent(SkipRead.INSTANCE);
    }

    /**
     * Each getter resolves its view by id through its ViewIdProperty and can return null. Every
     * caller in this class null-checks the result and skips the view when it is missing.
     */
    public final View getIntroGroup() {
        return (View) this.introGroupLazy.getValue(this, delegatedProperties[0]);
    }

    public final View getReadingGroup() {
        return (View) this.readingGroupLazy.getValue(this, delegatedProperties[1]);
    }

    public final View getResultGroup() {
        return (View) this.resultGroupLazy.getValue(this, delegatedProperties[2]);
    }

    public final Button getBtnPrimary() {
        return (Button) this.btnPrimaryLazy.getValue(this, delegatedProperties[3]);
    }

    public final SNSSecondaryButton getBtnSecondary() {
        return (SNSSecondaryButton) this.btnSecondaryLazy.getValue(this, delegatedProperties[4]);
    }

    /**
     * Only sets labels; it does not change visibility. The intro and error labels go through
     * setTextOrNull and the listening and reading cancel labels through setText. MrtdCompleteState
     * changes nothing, and any other unlisted subtype throws.
     */
    public final void showState(MrtdLayoutState state) {
        if (state instanceof MrtdIntroState) {
            TextView startButton = getBtnPrimary();
            if (startButton != null) {
                startButton.setText(((MrtdIntroState) state).getActionStart());
            }
            SNSSecondaryButton skipButton = getBtnSecondary();
            if (skipButton != null) {
                ViewExtensionsKt.setTextOrNull(skipButton, ((MrtdIntroState) state).getActionSkip());
                return;
            }
        } else if (state instanceof MrtdListeningState) {
            TextView cancelButton = getBtnSecondary();
            if (cancelButton != null) {
                cancelButton.setText(((MrtdListeningState) state).getActionCancel());
                return;
            }
        } else if (state instanceof MrtdReadingState) {
            TextView cancelButton = getBtnSecondary();
            if (cancelButton != null) {
                cancelButton.setText(((MrtdReadingState) state).getActionCancel());
                return;
            }
        } else if (state instanceof MrtdErrorState) {
            Button retryButton = getBtnPrimary();
            if (retryButton != null) {
                ViewExtensionsKt.setTextOrNull(retryButton, ((MrtdErrorState) state).getActionRetry());
            }
            SNSSecondaryButton skipButton = getBtnSecondary();
            if (skipButton != null) {
                ViewExtensionsKt.setTextOrNull(skipButton, ((MrtdErrorState) state).getActionSkip());
            }
            // Only when a fallback document is present does the primary stop retrying: its
            // listener is replaced with one that opens that document. If updateLayout runs
            // afterwards with RESULT_ERROR, it puts the retry listener back.
            DocConfig fallbackDocument = ((MrtdErrorState) state).getFallbackDocument();
            if (fallbackDocument != null) {
                View btnPrimary = getBtnPrimary();
                if (btnPrimary != null) {
                    btnPrimary.setOnClickListener(view -> onFallbackDocumentClick(this, fallbackDocument, view));
                    return;
                }
            }
        } else if (!(state instanceof MrtdCompleteState)) {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Logged as RetryButton even though it opens a document. The host from getAppListener must be
     * an SNSAppActivity, or the cast throws ClassCastException. When the host is null, the click
     * is still tracked but nothing opens.
     */
    public static final void onFallbackDocumentClick(MrtdLayoutController controller, DocConfig fallbackDoc, View view) {
        controller.fragment.getAnalyticsDelegate().trackControlClick(controller.fragment.getScreen(), controller.fragment.getIdDocSetType(), Control.RetryButton, MapsKt.emptyMap());
        ActivityHost appListener = controller.fragment.getAppListener();
        if (appListener != null) {
            ((SNSAppActivity) appListener).openDocument(fallbackDoc);
        }
    }

    /**
     * Views are looked up lazily by id. The helpers receive lambdas over this, so they reach
     * stateProvider and intentHandler when they call them, not during construction.
     */
    public MrtdLayoutController(MrtdReadFragment mrtdReadFragment, Function0<MrtdStateHolder> viewModelProvider, Function0<MrtdConfig> stateProvider) {
        super(mrtdReadFragment, null);
        this.stateProvider = stateProvider;
        // Returned by getLogTag; note that it differs from the class name.
        this.logTag = "MrtdLayoutHandler";
        // viewModelProvider runs at most once, on the first viewModelLazy.getValue().
        this.viewModelLazy = LazyKt.lazy(viewModelProvider);
        this.introGroupLazy = createLazyView(R.id.sns_intro_group);
        this.readingGroupLazy = createLazyView(R.id.sns_reading_group);
        this.resultGroupLazy = createLazyView(R.id.sns_result_group);
        this.btnPrimaryLazy = createLazyView(R.id.sns_primary_button);
        this.btnSecondaryLazy = createLazyView(R.id.sns_secondary_button);
        this.intentHandler = new MrtdInstructionBottomSheet(this, () -> provideInstructionConfig(this));
        this.layoutHandler = new MrtdLayoutStateHandler(this, () -> refreshInstruction(this), () -> provideAnimationInfo(this));
        this.customLayout = new MrtdCustomLayoutState(this, () -> provideDocTypeInfo(this));
    }
}
