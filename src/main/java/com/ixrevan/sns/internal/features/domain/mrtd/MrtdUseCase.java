package com.ixrevan.sns.internal.features.domain.mrtd;

import android.nfc.tech.IsoDep;

import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadCoroutine;
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;

import kotlin.jvm.functions.Function1;

/**
 * Base for MRTD readers. Holds the applicant and common repositories that subclasses share.
 */
public abstract class MrtdUseCase {
    public final ApplicantInfoRepository applicantRepository;
    public final CommonDataSource commonRepository;

    public MrtdUseCase(ApplicantInfoRepository applicantInfoRepository, CommonDataSource commonDataSource) {
        this.applicantRepository = applicantInfoRepository;
        this.commonRepository = commonDataSource;
    }

    /**
     * Suspend function in continuation-passing form: returns COROUTINE_SUSPENDED when it suspends,
     * otherwise the result directly.
     */
    public abstract Object read(IsoDep isoDep, Function1 callback, NfcReadCoroutine continuation);
}
