package com.ixrevan.sns.internal.features.presentation.main

import androidx.core.os.bundleOf
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import com.ixrevan.sns.internal.features.presentation.restrictions.RestrictionsFragment
import kotlinx.parcelize.Parcelize

/** The restricted-access step: the restrictions screen for [restriction]. */
@Parcelize
internal class SharedFlowAdapter(val restriction: RestrictionDto) : DocumentPresenter(null) {
    override val stepName: String get() = "restrictedAccess"

    override fun start(activity: SNSAppActivity) = present(activity)

    override fun present(activity: SNSAppActivity) {
        val fragment = RestrictionsFragment().apply { arguments = bundleOf("arg_initial_state" to restriction) }
        activity.showScreen(fragment, "SNSRestrictionsFragment")
    }
}
