package com.ixrevan.sns.internal.features.domain.mrtd;

import android.nfc.tech.IsoDep;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest;
import com.ixrevan.sns.internal.log.AppLogger;
import com.ixrevan.sns.internal.nfc.NfcConfigParser;
import com.ixrevan.sns.internal.nfc.NfcReaderConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Reads an MRTD over IsoDep using the MrtdRequest taken at construction; the repositories come
 * from CoreDependencies.
 */
public final class ReadMrtdUseCase extends MrtdUseCase {

    public final MrtdRequest config;

    public ReadMrtdUseCase(CoreDependencies coreDependencies, MrtdRequest mrtdRequest) {
        super(coreDependencies.applicantRepository.getValue(), coreDependencies.commonRepository.getValue());
        this.config = mrtdRequest;
    }

    @Override
    public final Object read(IsoDep isoDep, Function1 callback, Continuation continuation) {
        // Runs ReadMrtdTask on the IO dispatcher so blocking NFC transfers stay off the caller's
        // thread. Returns COROUTINE_SUSPENDED while suspended.
        return BuildersKt.withContext(Dispatchers.getIO(), new ReadMrtdTask(this, isoDep, callback), continuation);
    }

    // Falls back to an empty reader config when the server value can't be parsed.
    public static final NfcReaderConfig parseConfig(ReadMrtdUseCase useCase, String serverConfig) {
        // A null server config becomes an empty list, so it takes the same fallback as an empty
        // parse result. Any Throwable from parsing is logged at debug level and replaced by the
        // same fallback, so parse errors never reach the caller.
        try {
            List<String> list = serverConfig == null ? CollectionsKt.emptyList() : NfcConfigParser.parse(serverConfig);
            return !list.isEmpty() ? new NfcReaderConfig(list) : new NfcReaderConfig();
        } catch (Throwable e) {
            AppLogger.INSTANCE.d("ReadMRTDUseCase", "Failed to parse server config", e);
            return new NfcReaderConfig();
        }
    }
}
