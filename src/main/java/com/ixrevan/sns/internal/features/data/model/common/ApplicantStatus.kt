package com.ixrevan.sns.internal.features.data.model.common

/** Where the applicant's review stands, as the document list shows it (DocumentItemsParams). */
enum class ApplicantStatus { Reviewing, Submitting, Reviewed }
