/*
 * Reads a machine-readable travel document over an NFC IsoDep connection by running a
 * KinegramReadTask on the IO dispatcher. The document reader is built lazily from the client URL,
 * client id and access token in the NfcMrtdResult passed at construction. It is created on the
 * first read of the reader field and at most once, since Kotlin's default lazy is synchronized.
 * Reader messages go to the debug log.
 */
package com.ixrevan.sns.internal.features.domain.mrtd;

import android.nfc.tech.IsoDep;

import com.ixrevan.sns.internal.features.data.model.common.NfcMrtdResult;
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.log.AppLogger;
import com.ixrevan.sns.nfc.api.SNSKinegramNfcDocumentReader;
import com.ixrevan.sns.nfc.api.SNSKinegramNfcDocumentReaderFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class KinegramReadUseCase extends MrtdUseCase {
    public static final int DEFAULT_INDEX = 0;
    public final NfcMrtdResult config;
    public final Lazy reader;

    public KinegramReadUseCase(ApplicantInfoRepository applicantInfoRepository, CommonDataSource commonDataSource, NfcMrtdResult nfcMrtdResult) {
        super(applicantInfoRepository, commonDataSource);
        this.config = nfcMrtdResult;
        // createReader reads config, which the previous line assigns, and the lambda only runs on
        // the first reader.getValue(), not during construction.
        this.reader = LazyKt.lazy(() -> createReader(this));
    }

    public static final SNSKinegramNfcDocumentReader createReader(KinegramReadUseCase useCase) {
        SNSKinegramNfcDocumentReaderFactory factory = SNSKinegramNfcDocumentReaderFactory.INSTANCE;
        NfcMrtdResult config = useCase.config;
        return factory.create(config.getClientUrl(), config.getClientId(), config.getAccessToken(), KinegramReadUseCase::logReaderMessage);
    }

    @Override
    public final Object read(IsoDep isoDep, Function1 callback, Continuation continuation) {
        // withContext moves the task onto the IO dispatcher, so the blocking IsoDep exchange stays
        // off the caller's thread. The value returned is the task's result or the suspension
        // marker.
        return BuildersKt.withContext(Dispatchers.getIO(), new KinegramReadTask(this, isoDep, callback), continuation);
    }

    public static final Unit logReaderMessage(String message, Throwable error) {
        AppLogger.INSTANCE.d("ReadMRTDUseCase", message, error);
        return Unit.INSTANCE;
    }
}
