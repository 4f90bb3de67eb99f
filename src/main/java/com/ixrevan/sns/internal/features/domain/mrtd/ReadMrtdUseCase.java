package com.ixrevan.sns.internal.features.domain.mrtd;

import android.nfc.tech.IsoDep;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadCoroutine;
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest;
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.log.AppLogger;
import com.ixrevan.sns.internal.nfc.NfcConfigDefaults;
import com.ixrevan.sns.internal.nfc.NfcConfigParser;
import com.ixrevan.sns.internal.nfc.NfcReaderConfig;

import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Reads an MRTD over IsoDep using the MrtdRequest taken at construction; the repositories come
 * from CoreDependencies.
 */
public final class ReadMrtdUseCase extends MrtdUseCase {

    public final MrtdRequest config;

    public ReadMrtdUseCase(CoreDependencies coreDependencies, MrtdRequest mrtdRequest) {
        super((ApplicantInfoRepository) coreDependencies.applicantRepository.getValue(), (CommonDataSource) coreDependencies.commonRepository.getValue());
        this.config = mrtdRequest;
    }

    @Override
    public final Object read(IsoDep isoDep, Function1 callback, NfcReadCoroutine continuation) {
        // Runs ReadMrtdTask on the IO dispatcher so blocking NFC transfers stay off the caller's
        // thread. Returns COROUTINE_SUSPENDED while suspended.
        return BuildersKt.withContext(Dispatchers.getIO(), new ReadMrtdTask(this, isoDep, callback, null), continuation);
    }

    // Falls back to an empty reader config when the server value can't be parsed.
    public static final NfcReaderConfig parseConfig(ReadMrtdUseCase useCase, String serverConfig) {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            List list;
            // A null server config becomes an empty list, so it takes the same fallback as an
            // empty parse result.
            if (serverConfig == null) {
                list = CollectionsKt.emptyList();
            } else {
                Map map = NfcConfigDefaults.mappings;
                list = NfcConfigParser.parse(serverConfig);
            }
            result = Result.constructor_impl(!list.isEmpty() ? new NfcReaderConfig(list, 1)
                    : new NfcReaderConfig(null, 3));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // Any Throwable from parsing or construction is logged at debug level and replaced by the
        // empty-list fallback, so parse errors never reach the caller.
        Throwable e = Result.exceptionOrNull_impl(result);
        if (e != null) {
            AppLogger.INSTANCE.d("ReadMRTDUseCase", "Failed to parse server config", e);
            result = new NfcReaderConfig(null, 3);
        }
        // On success the Result holds the NfcReaderConfig itself, because Result is a Kotlin
        // inline class, so this cast holds.
        return (NfcReaderConfig) result;
    }
}
