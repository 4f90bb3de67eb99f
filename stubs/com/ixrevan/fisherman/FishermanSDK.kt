// Stand-in for the device-fingerprint module (com.ixrevan.fisherman), which can't be had here: the
// members that the SDK calls. A capture gives a visitor id made from the device's Android id and
// the SDK id (or the simulated ids of the configuration); nothing is sent anywhere.
package com.ixrevan.fisherman

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.ixrevan.fisherman.impl.log.LogLevel
import java.util.UUID

class FishermanSimulationConfig(val visitorId: String?, val requestId: String?)

class FishermanConfiguration(
    val sdkToken: String,
    val sdkId: String,
    val simulationConfig: FishermanSimulationConfig?,
    val level: LogLevel,
)

fun interface FishermanTokenExpirationHandler {
    suspend fun getNewToken(): String?
}

class FishermanError(val throwable: Throwable)

class Fingerprint(val visitorId: String, val requestId: String)

sealed class FishermanResult<out T> {
    class Ok<T>(val value: T) : FishermanResult<T>()
    class Err(val error: FishermanError) : FishermanResult<Nothing>()
}

class FishermanSDK internal constructor(
    private val context: Context,
    private val configuration: FishermanConfiguration,
    @Suppress("unused") private val tokenExpirationHandler: FishermanTokenExpirationHandler,
) {
    @SuppressLint("HardwareIds")
    fun capture(applicantId: String): FishermanResult<Fingerprint> {
        if (closed) return FishermanResult.Err(FishermanError(IllegalStateException("FishermanSDK is closed")))
        val simulation = configuration.simulationConfig
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val visitorId = simulation?.visitorId ?: UUID.nameUUIDFromBytes("$androidId/${configuration.sdkId}".toByteArray()).toString()
        return FishermanResult.Ok(Fingerprint(visitorId, simulation?.requestId ?: UUID.randomUUID().toString()))
    }

    fun preheat(force: Boolean): FishermanResult<Unit> = FishermanResult.Ok(Unit)

    @Volatile
    private var closed = false

    /** Releases the SDK: a closed SDK captures nothing more. */
    fun close() {
        closed = true
    }

    companion object
}

fun FishermanSDK.Companion.create(
    context: Context,
    configuration: FishermanConfiguration,
    tokenExpirationHandler: FishermanTokenExpirationHandler,
): FishermanSDK = FishermanSDK(context, configuration, tokenExpirationHandler)
