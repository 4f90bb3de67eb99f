package com.torradex.flutter_live_updates

import android.content.Context
import android.util.Log

import com.torradex.flutter_live_updates.core.IngressCore
import com.torradex.flutter_live_updates.core.LiveUpdatesCore
import com.torradex.flutter_live_updates.notification.RegistryConfigurationException
import com.torradex.flutter_live_updates.protocol.CommandCodec
import com.torradex.flutter_live_updates.protocol.ProtocolException
import com.torradex.flutter_live_updates.protocol.ProtocolFormatException
import com.torradex.flutter_live_updates.storage.LiveUpdateStore

import java.io.File

object LiveUpdatesIngress {
    private const val TAG = "FlutterLiveUpdates"
    private const val TYPE_KEY = "flu_type"
    private const val COMMAND_TYPE = "live_update_command"
    private const val COMMAND_KEY = "flu_command"

    /**
     * The application context is used, so a short-lived service or receiver context is not held by
     * the core.
     */
    @JvmStatic
    fun tryHandle(context: Context, data: Map<String, String>): Boolean {
        val appContext = context.applicationContext
        return tryHandle(appContext, data) { LiveUpdatesCore.from(it) }
    }

    internal fun tryHandleForTest(
        context: Context,
        data: Map<String, String>,
        coreProvider: (Context) -> IngressCore,
    ): Boolean = tryHandle(context, data, coreProvider)

    private fun tryHandle(
        context: Context,
        data: Map<String, String>,
        coreProvider: (Context) -> IngressCore,
    ): Boolean {
        if (data[TYPE_KEY] != COMMAND_TYPE) return false
        val core = try {
            coreProvider(context)
        } catch (error: RegistryConfigurationException) {
            runCatching {
                LiveUpdateStore.openExistingForDiagnostic(
                    File(context.noBackupFilesDir, "flutter_live_updates"),
                ).appendDiagnostic("registryConfigurationInvalid", error.message)
            }.onFailure {
                Log.e(TAG, "provider registry 诊断持久化失败", it)
            }
            // The payload still counts as handled, although no command was processed.
            return true
        } catch (error: Exception) {
            Log.e(TAG, "无法打开原生实时活动核心", error)
            return true
        }
        // A command type with no envelope is recorded as invalidIngressEnvelope.
        val envelope = data[COMMAND_KEY] ?: run {
            persistDiagnostic(core, "invalidIngressEnvelope", "flu_command 缺失")
            return true
        }
        try {
            core.process(CommandCodec.decode(envelope))
        } catch (error: ProtocolException) {
            // The diagnostic code comes from the protocol error's wire name, and the message names
            // the failing field.
            persistDiagnostic(core, error.code.wireName, "${error.field}: ${error.message}")
        } catch (error: ProtocolFormatException) {
            persistDiagnostic(core, "invalidCommandFormat", error.message)
        } catch (error: IllegalArgumentException) {
            persistDiagnostic(core, "invalidCommand", error.message)
        } catch (error: Exception) {
            Log.e(TAG, "原生实时活动命令处理失败", error)
        }
        return true
    }

    /**
     * Writing the diagnostic can fail too; that failure is only logged, so tryHandle never throws
     * from here.
     */
    private fun persistDiagnostic(core: IngressCore, code: String, message: String?) {
        try {
            core.diagnostic(code, message)
        } catch (error: Exception) {
            Log.e(TAG, "实时活动诊断持久化失败", error)
        }
    }
}
