@file:JvmName("CountryFlags")

package com.ixrevan.sns.internal.features.presentation.country

import android.content.Context
import android.graphics.drawable.Drawable
import com.ixrevan.sns.internal.core.common.SNSCore

/**
 * The country's flag as the SDK's icon handler gives it (icon "flag_<code>"); null when it has
 * none, and the flag view stays empty.
 */
fun CountryItem.getFlagDrawable(context: Context): Drawable? =
    code.takeIf { it.isNotEmpty() }?.let { SNSCore.iconHandler.onResolveIcon(context, "flag_" + it.lowercase()) }
