/*
 * Turns the ID document items, the eKYC items and the current selection into a DocumentsState. If
 * either list is null the result is EmptyResult, and if both are empty it is an EmptyMessage.
 * Otherwise it builds one flat list in this order: an optional eKYC heading, the eKYC items, a
 * separator, an optional ID document heading, then the ID document items.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import android.text.Spanned

internal class ViewStateCombineLambda(
    private val ekycPrompt: CharSequence?,
    private val iddocPrompt: CharSequence?,
    private val iddocPromptShort: CharSequence?,
    private val emptyMessage: Lazy<Spanned>,
    private val separator: Lazy<EkycSeparator>
) {
    suspend operator fun invoke(
        iddocItems: List<ListItem>?,
        ekycItems: List<ListItem>?,
        selected: SelectableItem?
    ): DocumentsState {
        // The null check comes before the emptiness check, so one null list and one empty list
        // give EmptyResult, not the empty message.
        if (iddocItems == null || ekycItems == null) return EmptyResult
        if (iddocItems.isEmpty() && ekycItems.isEmpty()) {
            // The empty text is read from the lazy value only on this path, so it is built only
            // when both lists are empty.
            return EmptyMessage(text = this@ViewStateCombineLambda.emptyMessage.value)
        }

        // The eKYC heading is dropped when the eKYC list is empty or when the prompt is null.
        val ekycTitle = this@ViewStateCombineLambda.ekycPrompt.takeIf { ekycItems.isNotEmpty() }
        // The short ID document prompt is used when there is no eKYC section above it
        val iddocTitle =
            if (iddocItems.isNotEmpty()) {
                if (ekycItems.isNotEmpty()) this@ViewStateCombineLambda.iddocPrompt
                else this@ViewStateCombineLambda.iddocPromptShort
            } else null

        return SelectableItems(
            items = buildList<ListItem> {
                ekycTitle?.let { add(SubTitle(text = it)) }
                addAll(ekycItems)
                // With two eKYC items, one ID item and all prompts set, the list is a SubTitle,
                // two items, the separator, a SubTitle and one item, which is six entries in all.
                if (ekycItems.isNotEmpty() && iddocItems.isNotEmpty()) add(this@ViewStateCombineLambda.separator.value)
                iddocTitle?.let { add(SubTitle(text = it)) }
                addAll(iddocItems)
            },
            selected = selected
        )
    }
}
