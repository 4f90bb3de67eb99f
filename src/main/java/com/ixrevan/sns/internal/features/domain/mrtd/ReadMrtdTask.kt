package com.ixrevan.sns.internal.features.domain.mrtd

import android.nfc.tech.IsoDep
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.nfc.ChipAccessDeniedException
import com.ixrevan.sns.internal.nfc.ChipReader
import com.ixrevan.sns.internal.nfc.NfcReaderConfig
import com.ixrevan.sns.nfc.api.SNSKinegramNfcDocumentReader
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException

/** The basic read of [ReadMrtdUseCase]: the chip's data groups, sent to the server. */
internal class ReadMrtdTask(
    private val useCase: ReadMrtdUseCase,
    private val isoDep: IsoDep,
    private val callback: (Int) -> Unit,
) : suspend (CoroutineScope) -> MrtdReadResult {
    override suspend fun invoke(scope: CoroutineScope): MrtdReadResult =
        readChip(useCase.applicantRepository, useCase.config, null) {
            ChipReader(isoDep).read(NfcReaderConfig().dataGroups, callback)
        }
}

/** The read of [KinegramReadUseCase]: through the reader of its session. */
internal class KinegramReadTask(
    private val useCase: KinegramReadUseCase,
    private val isoDep: IsoDep,
    private val callback: (Int) -> Unit,
) : suspend (CoroutineScope) -> MrtdReadResult {
    override suspend fun invoke(scope: CoroutineScope): MrtdReadResult =
        readChip(useCase.applicantRepository, useCase.config, useCase.config.sessionId) {
            (useCase.reader.value as SNSKinegramNfcDocumentReader).read(isoDep, useCase.config.sessionId, callback)
        }
}

/** A refused access is [MrtdUnknownError], any other failure [MrtdThrowableError]. */
private suspend fun readChip(
    repository: ApplicantInfoRepository,
    config: DocConfig,
    sessionId: String?,
    read: () -> Map<String, ByteArray>,
): MrtdReadResult = try {
    repository.postMrtdResult(config, sessionId, read())
    MrtdReadSuccess
} catch (e: CancellationException) {
    throw e
} catch (e: ChipAccessDeniedException) {
    MrtdUnknownError(e.message)
} catch (e: Throwable) {
    MrtdThrowableError(e)
}
