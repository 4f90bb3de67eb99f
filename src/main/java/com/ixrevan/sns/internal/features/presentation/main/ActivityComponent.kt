package com.ixrevan.sns.internal.features.presentation.main

/** What the host activity hands its screens: the error router and the uploaded document types. */
internal class ActivityComponent(activity: SNSAppActivity) {
    val screenRouter = ScreenRouter(activity)

    val documentTypeCollector = DocumentTypeCollector()
}
