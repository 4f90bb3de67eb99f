package com.ixrevan.sns.internal.features.domain.documents

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewEvent

/** What a document screen asks its fragment to do; parcelable, so it can wait for the instructions. */
internal abstract class DocumentAction : ViewEvent, Parcelable
