package com.ixrevan.sns.internal.features.presentation.prooface.session
