/*
 * Turns an untyped content map into the views of an intro screen and puts them into an existing
 * layout. bind reads the keys title, subtitle, contentBlocks, actionTitle and disclaimer, builds
 * one vertical LinearLayout holding the title, the subtitle and one view per recognised block,
 * then swaps that layout into the container found by contentViewId. The builder supplies shared
 * state. dataSource's AppContainer environment context formats every text, activity opens tapped
 * links, and useLargeText, fixed by the constructor chosen, picks larger title and body styles.
 * Blocks become views partly here and partly through an IntroViewFactory built from the same
 * dataSource and activity.
 */
package com.ixrevan.sns.core.presentation.intro

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.theme.SNSThemeMetric
import com.ixrevan.sns.core.widget.SNSBodyTextView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSListItemView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSTextView
import com.ixrevan.sns.internal.core.common.ActivityHost
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.common.ViewBinder
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeTextValue
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity

/**
 * Every field is set once in a constructor and never changed, so a given builder applies the same
 * styling on every bind.
 */
internal class IntroContentBuilder {

    /**
     * Must be an AppContainer at runtime. Every formatting step casts it with as, which throws
     * ClassCastException for any other ExtensionsMarker.
     */
    @JvmField
    val dataSource: ExtensionsMarker

    /**
     * True only when the builder comes from the three-argument constructor. It selects
     * SNSH1TextView over SNSH2TextView for the title and SNSSubtitle2TextView over SNSBodyTextView
     * for the subtitle.
     */
    @JvmField
    val useLargeText: Boolean

    /**
     * Receives links tapped in the title or subtitle. When it is null those taps do nothing, and
     * any non-null value other than an SNSAppActivity fails the cast in onTitleLink and
     * onBodyLink.
     */
    @JvmField
    val activity: ActivityHost?

    companion object {

        // Runs inside with(builder) so the private createTitleView and createBodyView can be
        // called as members. Every findViewById result is handled as nullable, so a missing id
        // just skips that step. Calling bind again on the same view replaces the earlier content
        // instead of adding to it.
        @JvmStatic
        fun bind(
            builder: IntroContentBuilder,
            view: View,
            content: Map<String, Any?>,
            @IdRes contentViewId: Int,
            @IdRes continueButtonId: Int
        ): Unit = with(builder) {
            // This id is fixed rather than passed in, so the layout behind view must use it for
            // the disclaimer to be shown or hidden.
            val disclaimerViewId = R.id.sns_instructions_disclaimer

            // A view with no context leaves the whole screen untouched, including the button text
            // and the disclaimer.
            view.context?.let { context ->
                val contentView = LinearLayout(context).also {
                    it.orientation = LinearLayout.VERTICAL
                    // Only left and right padding is set; vertical spacing comes entirely from the
                    // bottom margins given to each child.
                    val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.sns_margin_medium)
                    it.setPadding(horizontalPadding, 0, horizontalPadding, 0)
                }

                // Each key is read with as?, so a missing key and a value of another type are both
                // treated as absent.
                val title = content["title"] as? String
                val subtitle = content["subtitle"] as? String
                val contentBlocks = content["contentBlocks"] as? List<*>

                val smallSpacing = context.resources.getDimensionPixelSize(R.dimen.sns_margin_small)
                val mediumSpacing = context.resources.getDimensionPixelSize(R.dimen.sns_margin_large)
                // With a subtitle, the title sits close to it with the small margin. Without one,
                // the blocks follow the title directly, so it gets the larger gap, which
                // mediumSpacing takes from sns_margin_large.
                val headerToBodySpace = if (subtitle != null) smallSpacing else mediumSpacing

                // Title
                if (title != null) {
                    // The title comes first, formatted, link-bound and aligned by createTitleView.
                    contentView.addView(createTitleView(context, title).also {
                        it.layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).also { lp -> lp.bottomMargin = headerToBodySpace }
                    })
                }

                // Subtitle
                if (subtitle != null) {
                    // The subtitle always leaves mediumSpacing below it before the first block.
                    contentView.addView(createBodyView(context, subtitle).also {
                        it.layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).also { lp -> lp.bottomMargin = mediumSpacing }
                    })
                }

                // Instructions
                contentBlocks?.apply {
                    // A null, non-list or empty contentBlocks adds nothing, and no factory is
                    // created.
                    if (isNotEmpty()) {
                        // One factory serves every block of this bind and gets the same dataSource
                        // and activity as the builder.
                        val factory = IntroViewFactory(builder.dataSource, builder.activity)
                        // Only the Map type is checked; because of erasure, the key and value
                        // types are not. Non-map entries are dropped here, and blocks of unknown
                        // type become null and are dropped by the later filterNotNull, so the
                        // surviving views keep the input order.
                        map { it as? Map<String, Any?> }
                            .filterNotNull()
                            .map {
                                // The type string picks the view. For example, {type: do, image:
                                // x, header: y} becomes an approved intro item, while {type:
                                // video} falls to else and is skipped.
                                when (it["type"]) {
                                    "image" -> SNSImageView(context).also { iv ->
                                        (it["image"] as? String).orEmpty().also { imageIcon ->
                                            iv.setImageDrawable(
                                                SNSCore.iconHandler.onResolveIcon(
                                                    context,
                                                    imageIcon
                                                )
                                            )
                                        }
                                    }
                                    "header" -> {
                                        // A header block uses its header key, then falls back to
                                        // its text key, and ends with an empty string if neither
                                        // holds a string.
                                        val header = it["header"] as? String ?: (it["text"] as? String).orEmpty()
                                        factory.createHeaderView(context, header)
                                    }
                                    "text" -> {
                                        val subtitle = it["text"] as? String
                                        // Unlike the header case, a missing text is passed on to
                                        // the factory as null.
                                        factory.createSubtitleView(context, subtitle)
                                    }
                                    "single" -> {
                                        // A single block stacks a fixed-height image, a header and
                                        // a body text vertically; a missing image key is passed on
                                        // as an empty icon name.
                                        val image = (it["image"] as? String).orEmpty()
                                        val header = it["header"] as? String
                                        val text = it["text"] as? String

                                        LinearLayout(context).also { view ->
                                            view.orientation = LinearLayout.VERTICAL

                                            // The image height is fixed to sns_icon_size_huge, and
                                            // FIT_CENTER scales the drawable to fit inside that
                                            // box.
                                            view.addView(SNSImageView(context).also { imageView ->
                                                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                                imageView.setImageDrawable(
                                                    SNSCore.iconHandler.onResolveIcon(
                                                        context,
                                                        image
                                                    )
                                                )
                                            }, ViewGroup.MarginLayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                context.resources.getDimensionPixelSize(R.dimen.sns_icon_size_huge)
                                            ).also { lp ->
                                                lp.bottomMargin =
                                                    context.resources.getDimensionPixelSize(R.dimen.sns_margin_medium_plus)
                                            })

                                            // The header uses the same theme alignment lookup as
                                            // the screen title, so both follow the same customised
                                            // metric.
                                            view.addView(SNSH2TextView(context).also { tv ->
                                                tv.text = if (header != null) {
                                                    TextFormatter.format(
                                                        header,
                                                        (builder.dataSource as AppContainer).environment.context
                                                    )
                                                } else {
                                                    null
                                                }

                                                // Alignment falls back to CENTER when there is no
                                                // customization, when its theme is not a
                                                // CustomTheme, when the metric is missing or when
                                                // its value is not a ThemeTextValue.
                                                TextThemeHelper.applyTextAlignment(
                                                    tv,
                                                    ((SNSCore.customization?.theme as? CustomTheme)?.metrics
                                                        ?.get(SNSMetricElement.SCREEN_HEADER_ALIGNMENT.value) as? ThemeTextValue)?.value
                                                        ?: SNSThemeMetric.TextAlignment.CENTER.value
                                                )
                                            }, ViewGroup.MarginLayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            ).also { lp ->
                                                lp.bottomMargin =
                                                    context.resources.getDimensionPixelSize(R.dimen.sns_margin_medium)
                                            })

                                            // A null text still leaves an empty body view in place
                                            // with its top and bottom margins.
                                            view.addView(SNSBodyTextView(context).also { tv ->
                                                tv.text = if (text != null) {
                                                    TextFormatter.format(
                                                        text,
                                                        (builder.dataSource as AppContainer).environment.context
                                                    )
                                                } else {
                                                    null
                                                }
                                            }, ViewGroup.MarginLayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            ).also { lp ->
                                                lp.topMargin =
                                                    context.resources.getDimensionPixelSize(R.dimen.sns_margin_small_plus)
                                                lp.bottomMargin =
                                                    context.resources.getDimensionPixelSize(R.dimen.sns_margin_small_plus)
                                            })
                                        }
                                    }
                                    "do" -> {
                                        // The do and dont blocks differ only in the step state
                                        // given to the factory: APPROVED here and REJECTED below.
                                        val icon = (it["image"] as? String).orEmpty()
                                        factory.createIntroItem(
                                            context,
                                            icon,
                                            it["header"] as? String,
                                            it["text"] as? String,
                                            SNSStepState.APPROVED
                                        )
                                    }
                                    "dont" -> {
                                        val icon = (it["image"] as? String).orEmpty()
                                        factory.createIntroItem(
                                            context,
                                            icon,
                                            it["header"] as? String,
                                            it["text"] as? String,
                                            SNSStepState.REJECTED
                                        )
                                    }
                                    "listItems" -> {
                                        // Entries that are not maps are dropped. If listItems is
                                        // absent or not a list, the whole block becomes null and
                                        // is skipped.
                                        val listItems = (it["listItems"] as? List<*>)?.mapNotNull { item ->
                                            item as? Map<String, Any?>
                                        }
                                        listItems?.let { items ->
                                            LinearLayout(context).also { root ->
                                                root.orientation = LinearLayout.VERTICAL

                                                // For an empty list, last is -1, so no index matches
                                                // and an empty LinearLayout is still returned and
                                                // added.
                                                val last = items.size - 1
                                                items.withIndex().forEach { (index, item) ->
                                                    val marginBottom = if (index == last) {
                                                        // The last row gets no bottom margin, so the gap
                                                        // after the block comes only from the outer spacing
                                                        // loop.
                                                        0
                                                    } else {
                                                        context.resources.getDimensionPixelSize(R.dimen.sns_margin_small_plus)
                                                    }

                                                    // Values here are cast with as rather than as?, so
                                                    // image, title and subtitle must be strings when
                                                    // present, or a ClassCastException is thrown.
                                                    root.addView(SNSListItemView(context).also { v ->
                                                        v.setIconStart(
                                                            SNSCore.iconHandler.onResolveIcon(
                                                                context,
                                                                (item["image"] as String?).orEmpty()
                                                            )
                                                        )
                                                        // A missing title or subtitle is passed to the list
                                                        // item view as null.
                                                        v.setTitle(
                                                            if (item["title"] != null) {
                                                                TextFormatter.format(
                                                                    item["title"] as String,
                                                                    (builder.dataSource as AppContainer).environment.context
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                        )
                                                        v.setSubtitle(
                                                            if (item["subtitle"] != null) {
                                                                TextFormatter.format(
                                                                    item["subtitle"] as String,
                                                                    (builder.dataSource as AppContainer).environment.context
                                                                )
                                                            } else {
                                                                null
                                                            }
                                                        )
                                                    }, ViewGroup.MarginLayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                    ).also { lp ->
                                                        lp.bottomMargin = marginBottom
                                                    })
                                                }
                                            }
                                        }
                                    }
                                    else -> null
                                }
                            }
                            .filterNotNull()
                            .also { views ->
                                val minSpacing = context.resources.getDimensionPixelSize(R.dimen.sns_margin_small_plus)
                                // Spacing between blocks works like this: a standalone image block
                                // is followed by sns_margin_large, any other block by
                                // sns_margin_small_plus, and the last block by zero. For example,
                                // the blocks image, header, dont get bottom margins of large,
                                // small_plus and 0.
                                val itemsSpacing = context.resources.getDimensionPixelSize(R.dimen.sns_margin_large)
                                val last = views.size - 1
                                // The check is on the runtime class, so a single block, which is a
                                // LinearLayout, gets the smaller gap even though it contains an
                                // image.
                                views.withIndex().forEach { (i, view) ->
                                    val bottomMargin =
                                        if (i == last) 0 else if (view is SNSImageView) itemsSpacing else minSpacing
                                    contentView.addView(view, ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).also { lp -> lp.bottomMargin = bottomMargin })
                                }
                            }
                    }
                }

                // Get content container
                view.findViewById<ViewGroup?>(contentViewId)?.apply {
                    // Clearing first means a repeated bind shows only the new content. If the
                    // container id is not found, the built contentView is discarded.
                    removeAllViews()
                    addView(contentView, ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }

                // Action title
                val actionButton = content["actionTitle"] as? String
                // The button keeps its existing text when no actionTitle string is given.
                if (actionButton != null) {
                    view.findViewById<Button?>(continueButtonId)?.text = actionButton
                }

                // Disclaimer
                val disclaimer = content["disclaimer"] as? String
                view.findViewById<TextView?>(disclaimerViewId)?.apply {
                    // A missing, empty or whitespace-only disclaimer hides the view with GONE so
                    // it takes no space. Otherwise the text is formatted and shown, which also
                    // reverses an earlier hide on a later bind.
                    if (!disclaimer.isNullOrBlank()) {
                        text = TextFormatter.format(
                            disclaimer,
                            (builder.dataSource as AppContainer).environment.context
                        )

                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

        // Both link handlers open the URL through the host activity, passing true as the second
        // argument; with a null activity the tap is ignored.
        private fun onTitleLink(builder: IntroContentBuilder, url: String) {
            (builder.activity as SNSAppActivity?)?.openLink(url, true)
        }

        private fun onBodyLink(builder: IntroContentBuilder, url: String) {
            (builder.activity as SNSAppActivity?)?.openLink(url, true)
        }
    }

    /**
     * Builds a builder with the regular text sizes.
     */
    constructor(dataSource: ExtensionsMarker, activity: ActivityHost?) {
        this.dataSource = dataSource
        useLargeText = false
        this.activity = activity
    }

    /**
     * Any call through this constructor turns useLargeText on, whatever variant is passed.
     */
    constructor(dataSource: ExtensionsMarker, activity: ActivityHost?, variant: Int) {
        this.dataSource = dataSource
        useLargeText = true
        this.activity = activity
    }

    /**
     * The heading style comes from useLargeText. The text is formatted with the AppContainer
     * context, link taps go to onTitleLink, and alignment comes from the SCREEN_HEADER_ALIGNMENT
     * metric when it is a ThemeTextValue, or CENTER otherwise.
     */
    private fun createTitleView(context: Context, title: String) = if (useLargeText) {
        SNSH1TextView(context)
    } else {
        SNSH2TextView(context)
    }.apply {
        text = TextFormatter.format(title, (dataSource as AppContainer).environment.context)
        ViewBinder.bindLinks(this) { url -> onTitleLink(this@IntroContentBuilder, url) }
        TextThemeHelper.applyTextAlignment(
            this,
            ((SNSCore.customization?.theme as? CustomTheme)?.metrics
                ?.get(SNSMetricElement.SCREEN_HEADER_ALIGNMENT.value) as? ThemeTextValue)?.value
                ?: SNSThemeMetric.TextAlignment.CENTER.value
        )
    }

    /**
     * Works like createTitleView but for the subtitle. It reads the same header alignment metric,
     * so the title and subtitle always share one alignment.
     */
    private fun createBodyView(context: Context, subtitle: String): SNSTextView = if (useLargeText) {
        SNSSubtitle2TextView(context)
    } else {
        SNSBodyTextView(context)
    }.apply {
        text = TextFormatter.format(subtitle, (dataSource as AppContainer).environment.context)
        ViewBinder.bindLinks(this) { url -> onBodyLink(this@IntroContentBuilder, url) }
        TextThemeHelper.applyTextAlignment(
            this,
            ((SNSCore.customization?.theme as? CustomTheme)?.metrics
                ?.get(SNSMetricElement.SCREEN_HEADER_ALIGNMENT.value) as? ThemeTextValue)?.value
                ?: SNSThemeMetric.TextAlignment.CENTER.value
        )
    }

}
