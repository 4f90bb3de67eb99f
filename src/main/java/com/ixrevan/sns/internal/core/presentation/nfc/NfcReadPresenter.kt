/*
 * Switches Android NFC reader mode on and off for a screen and starts a chip read when an ISO-DEP
 * tag arrives. Two flags decide when reader mode is on: shouldListen comes from the view model's
 * state and isResumed comes from the NfcDialog callback. Both flags feed updateAdapter, and
 * setAdapter then disables the old adapter's reader mode and enables the new one. On a tag,
 * handleTag replaces any running read job, counts the attempt, sends a start event and moves the
 * view model to READING. It then launches readNfcCoroutine in the view model's scope.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.PrimaryAction
import com.ixrevan.sns.internal.core.analytics.PrimaryActionState
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate
import com.ixrevan.sns.core.presentation.base.BaseHost
import kotlinx.coroutines.launch

internal class NfcReadPresenter(
    screen: BaseHost,
    viewModelProvider: () -> NfcReadViewModel,
    onScanTapped: () -> Unit,
) : BaseDelegate(screen, null) {

    override val logTag = "NfcRead"

    /**
     * The dialog callback's argument may be null, and `it == true` treats null as not resumed.
     */
    private val detector = NfcDialog(
        this,
        { setResumed(it == true) },
        onScanTapped,
    )

    /**
     * The provider runs only on first access, which happens in onCreateViewHook or in handleTag.
     */
    private val viewModel by lazy(viewModelProvider)

    private var isResumed = false

    private var shouldListen = false

    private var adapter: NfcAdapter? = null

    override fun onCreateViewHook() {
        // Reader mode stays enabled during READING as well as LISTENING, so a read in progress is
        // not cut off by the state change that starts it.
        observeState(viewModel) { state ->
            setListening(state is NfcListeningState || state is StateReading)
        }

        updateAdapter()
    }

    override fun onDestroyViewHook() {
        // Passing null through setAdapter disables reader mode on the current adapter and forgets
        // it.
        setAdapter(null)
    }

    private fun setResumed(newValue: Boolean) {
        isResumed = newValue
        updateAdapter()
    }

    /**
     * Reader mode is enabled only when both flags are true. For example, with shouldListen true
     * and isResumed false, the adapter becomes null and the dialog is shown.
     */
    private fun updateAdapter() {
        setAdapter(
            if (shouldListen && isResumed)
                NfcAdapter.getDefaultAdapter(fragment.requireContext())
            else
                null.also {
                    if (shouldListen && !isResumed) {
                        detector.show()
                    }
                }
        )
    }

    private val readerCallback = NfcAdapter.ReaderCallback { tag -> handleTag(tag) }

    private val flags = NfcAdapter.FLAG_READER_NFC_A or
        NfcAdapter.FLAG_READER_NFC_B

    private val options = Bundle().apply {
        putInt(presenceCheckDelayExtra, REQUEST_TIMEOUT_MS)
    }

    private fun handleTag(tag: Tag?) {
        logDebug("Got NFC tag")

        val isoDepTag = tag?.takeIf {
            // Tags whose techList lacks IsoDep, and null tags, are ignored and leave the current
            // state untouched.
            it.techList?.contains(IsoDep::class.java.name) == true
        } ?: return
        val isoDep = IsoDep.get(isoDepTag)

        logDebug("Got IsoDep tag")
        val model = viewModel

        // Cancelling the previous job first means only the read launched for this tag keeps
        // running.
        model.job?.cancel()
        model.job = null

        model.attempt = model.attempt + 1

        val event = AnalyticsEventBuilder().action(PrimaryAction.NfcScan)
        event.states.add(PrimaryActionState.Started)
        // When sessionId is null, its pair is dropped by listOfNotNull, so the payload has only
        // attempt and reader.
        event.payload = listOfNotNull(
            "attempt" to model.attempt,
            "reader" to model.type,
            model.sessionId?.let { "sessionId" to it },
        ).toMap()
        event.send(false)

        // Progress is reset before the step changes, so the combined state shows StateReading(0)
        // rather than a stale value.
        model.progress = 0
        model.readingStep = ReadingStep.READING

        model.job = model.scope.launch { model.readNfcCoroutine(isoDep) }
    }

    private fun setAdapter(newAdapter: NfcAdapter?) {
        // Setting the same adapter again returns early, so repeated updates do not restart reader
        // mode.
        if (adapter == newAdapter) return

        // Errors are logged and not rethrown. The field is still assigned at the end even when
        // enabling fails.
        adapter?.run {
            try {
                disableReaderMode(fragment.requireActivity())
                logDebug("Stopped NFC listening.")
            } catch (e: Exception) {
                logError("Failed to stop NFC listening.", e)
            }
        }

        newAdapter?.run {
            try {
                enableReaderMode(
                    fragment.requireActivity(),
                    readerCallback,
                    flags,
                    options
                )
                logDebug("Started NFC listening.")
            } catch (e: Exception) {
                logError("Failed to start NFC listening.", e)
            }
        }

        adapter = newAdapter
    }

    private fun setListening(listen: Boolean) {
        // Repeated state emissions with the same listen value do not touch the adapter.
        if (shouldListen == listen) return
        logDebug("NFC should listen: $listen")

        shouldListen = listen
        updateAdapter()
    }

    companion object {
        private const val presenceCheckDelayExtra = "presence"

        private const val REQUEST_TIMEOUT_MS = 250
    }
}
