package com.ixrevan.sns.internal.features.presentation.preview.ekyc
