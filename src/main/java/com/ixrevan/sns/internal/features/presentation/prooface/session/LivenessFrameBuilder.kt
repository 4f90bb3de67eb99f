/*
 * Turns one camera bitmap into a liveness fragment message that is ready to send.
 * buildFrameMessage derives a nonce from the session's Base64 timestamp and compresses the bitmap
 * to JPEG. It fills a FramePayload with device, camera, time and frame details, plus the stats
 * from statsCollector. It then runs the JSON and the image separately through FrameSender.encode,
 * using values read from the nonce. The two encoded blocks are joined with length prefixes,
 * encrypted by RequestSigner with the same nonce and Base64-wrapped into a FrameData message.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import android.util.Size
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.domain.facedetector.FaceImage
import com.ixrevan.sns.internal.features.data.model.prooface.FrameData
import com.ixrevan.sns.internal.features.data.model.prooface.FrameInfo
import com.ixrevan.sns.internal.features.data.model.prooface.FrameMetadata
import com.ixrevan.sns.internal.features.data.model.prooface.FramePayload
import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessage
import com.ixrevan.sns.internal.features.data.model.prooface.LivenessMessageType
import com.ixrevan.sns.internal.features.data.network.prooface.FrameSender
import com.ixrevan.sns.internal.features.data.network.prooface.RequestSigner
import com.ixrevan.sns.internal.features.presentation.prooface.ErrorTracker
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.Json
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.coroutineContext

internal class LivenessFrameBuilder(
    private val json: Json,
    private val api: RequestSigner,
    private val encodedTimestamp: String,
    private val errorTracker: ErrorTracker,
    private val statsCollector: FrameStatsCollector
) {
  
    companion object {
        /**
         * Shared by every instance; Locale.US keeps the digits fixed whatever the device locale,
         * and the time zone is the device default.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }

    /**
     * Built once per builder from the OS release and SNSCore's app name, version and build number.
     */
    private val userAgent =
        "msdk2 / 1.46.0 (Android ${Build.VERSION.RELEASE}) - App ${SNSCore.appName} ${SNSCore.appVersion} / ${SNSCore.buildNumber}"

    suspend fun buildFrameMessage(
        bitmap: Bitmap,
        size: Size,
        imageName: String,
        frameInfo: FrameInfo?
    ): LivenessMessage {
        // Nonce derived from the session timestamp, falling back to the current time
        val payload = try {
            // Reads the first eight decoded bytes as a big-endian long; invalid Base64 or fewer
            // than eight bytes throws, and the catch also covers a failing createNonce.
            FrameSender.createNonce(ByteBuffer.wrap(Base64.decode(encodedTimestamp, Base64.NO_WRAP)).getLong(0))
        } catch (e: Exception) {
            AppLogger.d("Prooface", e.message ?: "", e)
            errorTracker.reporter.report(e)
            FrameSender.createNonce(System.nanoTime())
        }
        // Both encode calls take these two values; getLong(0) needs the nonce to hold at least
        // eight bytes, and otherwise throws outside the catch.
        val duration = payload[0]
        val version = ByteBuffer.wrap(payload).getLong(0)
        val imageWidth = bitmap.width
        val imageHeight = bitmap.height
        val byteArrayOutputStream = ByteArrayOutputStream()
        @Suppress("MagicNumber")
        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        val image = FaceImage(byteArray)
        byteArrayOutputStream.close()

        val inputCameraName = "Built-in front camera"
        val id = MapUtils.deviceId()
        val width = size.width
        val height = size.height
        val cameraFacing = "user"
        val time = dateFormat.format(Calendar.getInstance().time)
        val metadata = FrameMetadata(imageName)
        val statsInfo = statsCollector.collect()
        val data = FramePayload(
            userAgent,
            inputCameraName,
            id,
            width,
            height,
            cameraFacing,
            time,
            imageWidth,
            imageHeight,
            metadata,
            frameInfo,
            statsInfo
        )
        val byteArray2 = json.encodeToString(FramePayload.serializer(), data).toByteArray(Charsets.UTF_8)
        val coroutineContext2 = coroutineContext
        // Cancellation is checked between each costly step, so a cancelled frame stops with
        // CancellationException before any further encoding or encryption.
        coroutineContext2.ensureActive()
        val byteArray3 = FrameSender.encode(byteArray2, byteArray2.size, duration, version)
        coroutineContext2.ensureActive()
        val byteArray4 = image.bytes
        val byteArray5 = FrameSender.encode(byteArray4, byteArray4.size, duration, version)
        coroutineContext2.ensureActive()
        // Length-prefixed blocks: encoded JSON payload, then encoded image
        val byteBuffer = ByteBuffer.allocate(byteArray3.size + byteArray5.size + 8)
        byteBuffer.putInt(byteArray3.size)
        byteBuffer.put(byteArray3)
        byteBuffer.putInt(byteArray5.size)
        byteBuffer.put(byteArray5)
        // The buffer is filled exactly, so its backing array has no unused trailing bytes.
        val array = byteBuffer.array()

        // The nonce used for encoding is also handed to encrypt, and NO_WRAP keeps the result on
        // one line.
        val message = Base64.encodeToString(api.encrypt(array, payload), Base64.NO_WRAP)
        coroutineContext2.ensureActive()
        val type = LivenessMessageType.livenessFragment.type
        val data2 = FrameData(message)
        return LivenessMessage(type, null, data2)
    }
}
