// Stand-in for the verification SDK's backend, which can't be had here: a small HTTP/1.1 +
// websocket server on this machine (loopback, a free port) serving the routes that the SDK's
// Retrofit interfaces name. It keeps one applicant per access token on the level given to it (the
// steps), with its data, documents, uploads, agreements and service log; navigation moves along
// the level, and every change is pushed to the applicant's websockets as a "stateChanged" event.
// A liveness session runs over the same websocket: livenessStart opens it (a session key, the
// frames wanted), each livenessFragment is decrypted with that key and checked, and once all have
// come the session answers GREEN (every frame whole) or RED and completes.
package standin.sns

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MultipartReader
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.sink
import okio.source
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * [strings] per language, [config], [featureFlags] (name -> value or null) and [countries] are what
 * the server hands every applicant; a test or the start sets them before the SDK asks.
 */
class SnsServer : Closeable {
    class Upload(val id: Int, val idDocSetType: String?, val metadata: JsonObject, val fileName: String, val bytes: ByteArray)

    /** One applicant: [steps] are the level's steps, each a stepType or an idDocSet type (upper case). */
    class Applicant(val token: String, val id: String, val levelName: String, val steps: List<String>) {
        var position = 0
        var version = 1
        var reviewStatus = "init"
        var reviewAnswer: String? = null
        /** A restriction on the applicant's access (its reason: "country", "vpn"...); while set, it is the step. */
        var restriction: String? = null
        var restrictionCanReload = true
        val data = LinkedHashMap<String, JsonElement>()
        val uploads = ArrayList<Upload>()
        val agreements = ArrayList<JsonElement>()
        val questionnaires = ArrayList<JsonElement>()
        /** The step settings id of a document step, by step; [metadata] what the applicant was created with. */
        val stepTokens = HashMap<String, String>()
        var metadata: JsonObject? = null
        /** Identifiers confirmed with a code: type (email, phoneNumber) -> identifier. */
        val confirmed = LinkedHashMap<String, String>()
        /** The steps (idDocSet types) whose identifier can no longer be changed. */
        val lockedSteps = HashSet<String>()
        /** The id doc types (PASSPORT, ID_CARD...) that a document step takes, by step. */
        val idDocTypes = HashMap<String, List<String>>()
        /** The last location fix sent (lat, lon, accuracy), the address confirmed for it, and whether the location was skipped. */
        var gpsLocation: JsonObject? = null
        var gpsAddress: JsonObject? = null
        var locationSkipped = false
        /** The payment source info sent after a PAYMENT_METHODS step's photos (its fields). */
        var paymentSourceInfo: JsonObject? = null
        internal val sockets = CopyOnWriteArrayList<BufferedSink>()
        var liveness: Liveness? = null
        /** The documents' chip reads that the server took (imageId -> the MRZ of DG1), and the read errors' codes. */
        val chipReads = LinkedHashMap<String, String>()
        val nfcErrors = ArrayList<String>()
        /** The MRZ printed on each id doc type's document (PASSPORT...): its upload gets the chip's access seed. */
        val mrz = HashMap<String, String>()
        internal val seeds = HashMap<String, String>()
        /** The eKYC confirmations issued to the applicant, by id; the E_KYC steps confirmed (or skipped). */
        val ekycConfirmations = LinkedHashMap<String, EkycConfirmation>()
        val ekycDone = HashSet<String>()
        /** The eID errors that the SDK reported, by confirmation. */
        val eidErrors = CopyOnWriteArrayList<Pair<String, JsonElement>>()
        val step: String get() = steps.getOrElse(position) { if (reviewAnswer != null) "verificationCompleted" else "verificationInProgress" }
    }

    /** A liveness session: its frames (their JSON payload and JPEG), and its answer once complete. */
    class Liveness(val sessionKey: String, val requiredFragments: Int) {
        val fragments = CopyOnWriteArrayList<Pair<JsonObject, ByteArray>>()
        var invalidFragments = 0
        var answer: String? = null
    }

    /**
     * An eKYC confirmation issued on a submit: the step it confirms, the source's way of
     * confirming ("sms": [code] sent to [phone]; "eid": the eID session) and its status.
     */
    class EkycConfirmation(val id: String, val step: String, val type: String, val phone: String?, val code: String?) {
        var status = "awaitingConfirmation"
        /** For "oauth": the provider's page opens in the browser, not in the SDK's web sheet. */
        var externalBrowser = false
    }

    val applicants = LinkedHashMap<String, Applicant>()
    /** The eKYC sources that confirm through an OAuth provider's page, and whether it opens in the browser. */
    val oauthSources = HashMap<String, Boolean>()

    /** The SMS messages "sent" by the eKYC submits: phone and code. */
    val smsSent = CopyOnWriteArrayList<Pair<String?, String>>()
    /** How many frames a liveness session asks for, and whether it skips the exposure calibration. */
    var livenessFragments = 3
    var livenessCalibrationDisabled = false
    /** What a SELFIE step asks for: "disabled" (a photo) or "enabled" (a video selfie). */
    var selfieVideoRequired = "disabled"
    /** The capture mode of PROOF_OF_RESIDENCE steps (null: a document; "manualAndAuto": the location first). */
    var poaCaptureMode: String? = null
    /** What PAYMENT_METHODS steps offer: {"paymentMethods": {"bankCard": {"enabled", "label", "photosAmount": ONE|TWO|SOME}}}. */
    var paymentMethods: JsonObject? = null
    /** Known places (their address) by their position: a fix gets the nearest within [placeRadiusKm]. */
    val places = ArrayList<Pair<Pair<Double, Double>, Map<String, String>>>()
    var placeRadiusKm = 50.0
    /** A fix less accurate than this (metres) is refused (violation "inaccurateGpsLocation"). */
    var maxGpsAccuracy = 500f
    val serviceLog = CopyOnWriteArrayList<Pair<String, JsonObject>>()
    val strings = HashMap<String, Map<String, String>>()
    var config: JsonObject = JsonObject(emptyMap())
    val featureFlags = LinkedHashMap<String, String?>()
    val countries = LinkedHashMap<String, String>()
    /** The proof-of-address step settings by their id: {"item": {...}, "items": {variant: {...}}}. */
    val poaStepSettings = LinkedHashMap<String, JsonObject>()
    /** The agreements (code -> title) shown to applicants. */
    val agreementTexts = LinkedHashMap<String, String>()
    /** The questionnaires (id -> definition: {id, sections: [{id, title, items: [{id, title, type, required}]}]}); a step named by an id gets it. */
    val questionnaireDefs = LinkedHashMap<String, JsonElement>()
    /** The fields that an applicant-data document type asks for (name -> required). */
    val documentFields = HashMap<String, Map<String, Boolean>>()
    /** While set, the device has no network: every connection drops unanswered. */
    @Volatile
    var offline = false
    /** Requests as "METHOD /path?query", in order. */
    val requests = CopyOnWriteArrayList<String>()
    /** The one-time codes of the identifier confirmations and e-sign sessions. */
    val confirmations = SnsConfirmations()

    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val connections = CopyOnWriteArrayList<Socket>()
    private var nextUpload = 1
    val baseUrl: String get() = "http://localhost:${server.localPort}/"

    fun start(): SnsServer = apply {
        thread(isDaemon = true, name = "sns-server") {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                connections += socket
                // A connection taken while close() ran is dropped here, if close() didn't see it.
                if (server.isClosed) { runCatching { socket.close() }; break }
                thread(isDaemon = true, name = "sns-server-conn") { serve(socket) }
            }
        }
    }

    /** Stops the server; open connections drop. */
    override fun close() {
        server.close()
        connections.forEach { runCatching { it.close() } }
    }

    @Synchronized
    fun addApplicant(token: String, levelName: String, steps: List<String>): Applicant =
        Applicant(token, "applicant-%014d".format(applicants.size + 1), levelName, steps).also { applicants[token] = it }

    /** The review of a submitted applicant ends with [answer] (GREEN, RED). */
    @Synchronized
    fun review(token: String, answer: String) = changed(applicants.getValue(token)) {
        reviewStatus = "completed"; reviewAnswer = answer
    }

    private class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray) {
        fun json(): JsonElement = Json.parseToJsonElement(body.decodeToString())
    }

    private class Reply(val code: Int, val body: ByteArray, val type: String = "application/json")

    private fun json(code: Int, element: JsonElement) = Reply(code, element.toString().encodeToByteArray())
    private fun error(code: Int, description: String) =
        json(code, buildJsonObject { put("code", code); put("description", description); put("errorName", "error") })
    private val ok = buildJsonObject { put("status", 1) }

    private fun serve(socket: Socket) = socket.use {
        // With no network (offline) a connection drops unanswered.
        try { if (!offline) exchange(socket) } catch (_: java.io.IOException) { } finally { connections.remove(socket) }
    }

    private fun exchange(socket: Socket) {
        val source = socket.source().buffer()
        val sink = socket.sink().buffer()
        while (true) {
            val request = readRequest(source) ?: return
            requests += request.method + " " + request.path + (request.query.takeIf { it.isNotEmpty() }?.entries?.joinToString("&", "?") ?: "")
            if (request.headers["upgrade"].equals("websocket", true)) return webSocket(request, source, sink)
            val reply = runCatching { synchronized(this) { route(request) } }
                .getOrElse { error(400, "bad request: ${it.message}") }
            sink.writeUtf8("HTTP/1.1 ${reply.code} ${if (reply.code < 400) "OK" else "Error"}\r\n")
                .writeUtf8("Content-Type: ${reply.type}\r\nContent-Length: ${reply.body.size}\r\n\r\n")
                .write(reply.body).flush()
        }
    }

    private fun readRequest(source: BufferedSource): Request? {
        val line = source.readUtf8Line()?.takeIf { it.isNotBlank() } ?: return null
        val (method, target) = line.split(" ")
        val headers = HashMap<String, String>()
        while (true) {
            val header = source.readUtf8LineStrict()
            if (header.isEmpty()) break
            headers[header.substringBefore(':').trim().lowercase()] = header.substringAfter(':').trim()
        }
        val body = Buffer()
        if (headers["transfer-encoding"].equals("chunked", true)) {
            while (true) {
                val size = source.readUtf8LineStrict().substringBefore(';').trim().toLong(16)
                if (size == 0L) { source.readUtf8LineStrict(); break }
                source.readFully(body, size); source.readUtf8LineStrict()
            }
        } else {
            source.readFully(body, headers["content-length"]?.toLong() ?: 0L)
        }
        val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        return Request(method, URLDecoder.decode(target.substringBefore('?'), "UTF-8"), query, headers, body.readByteArray())
    }

    private fun route(request: Request): Reply {
        val path = request.path
        if (path.startsWith("/resources/serviceLogger/") && request.method == "POST") {
            serviceLog += path.substringAfterLast('/') to request.json().jsonObject
            return json(200, ok)
        }
        // The eID server behind a session's tc-token url, and the OAuth provider's page: each
        // completes its eKYC confirmation (reached by the eID library and the browser, not the SDK).
        if (path.matches(Regex("/(eid|oauth)/[^/]+")) && request.method == "GET") return outsideConfirmation(request)
        val token = request.headers["authorization"]?.removePrefix("Bearer ")
        val applicant = applicants[token] ?: return error(401, "unknown access token")
        val m = request.method
        return when {
            path == "/resources/sdk/state" && m == "GET" -> json(200, state(applicant))
            (path == "/resources/sdk/next" || path == "/resources/sdk/back") && m == "POST" -> move(applicant, request)
            path == "/resources/sdk/applicant" && m == "GET" -> json(200, applicantJson(applicant))
            path == "/resources/sdk/config" && m == "GET" -> json(200, config)
            // The flags the SDK asks for that the server sets are enabled, with their values.
            path == "/resources/sdk/featureFlags" && m == "POST" -> json(200, buildJsonObject {
                request.json().jsonObject["requestedFlags"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
                    .filter { it in featureFlags }
                    .forEach { name -> put(name, buildJsonObject { put("enabled", true); put("value", featureFlags[name]) }) }
            })
            path == "/resources/sdk/strings" && m == "GET" ->
                json(200, JsonObject((strings[request.query["lang"]] ?: strings["en"].orEmpty()).mapValues { JsonPrimitive(it.value) }))
            path == "/resources/sdk/countries" && m == "GET" -> json(200, buildJsonArray {
                countries.forEach { (code, name) -> add(buildJsonObject { put("country", buildJsonObject { put("code", code) }); put("content", buildJsonObject { put("code", code); put("title", name) }) }) }
            })
            path == "/resources/sdk/agreements" && m == "GET" -> json(200, buildJsonArray {
                agreementTexts.forEach { (code, title) -> add(buildJsonObject { put("content", buildJsonObject { put("code", code); put("title", title) }) }) }
            })
            path.startsWith("/resources/sdk/poaStepSettings/") && m == "GET" ->
                poaStepSettings[path.substringAfterLast('/')]?.let { json(200, it) } ?: error(404, "no step settings")
            path.endsWith("/applicantData") && m == "GET" -> json(200, buildJsonObject { put("fields", JsonObject(applicant.data)) })
            path.endsWith("/applicantData") && m == "PUT" -> {
                val fields = request.json().jsonObject["fields"]?.jsonObject ?: request.json().jsonObject
                changed(applicant, moves = false) { data.putAll(fields) }
                json(200, ok)
            }
            path == "/resources/applicants" && m == "PATCH" -> patchApplicant(applicant, request)
            path == "/resources/sdk/applicant/agreement" && m == "POST" -> {
                val accepted = request.json().jsonObject["applicantAgreements"]?.jsonArray.orEmpty()
                val agreement = buildJsonObject { put("code", accepted.joinToString(",") { it.jsonPrimitive.content }) }
                changed(applicant, moves = false) { agreements += agreement }
                json(200, buildJsonObject { put("agreement", agreement) })
            }
            path == "/resources/sdk/applicant/nfc" && m == "POST" -> nfc(applicant, request)
            path.startsWith("/resources/questionnaires/-;id=") && path.endsWith("/one") && m == "GET" ->
                questionnaireDefs[path.removePrefix("/resources/questionnaires/-;id=").removeSuffix("/one")]?.let { json(200, it) }
                    ?: error(404, "no questionnaire")
            path.matches(Regex("/resources/applicants/[^/]+/(identifierConfirmation|esign)/.+")) && m == "POST" -> {
                if (path.split('/')[3] != applicant.id) return error(403, "not this applicant")
                confirmation(applicant, request)
            }
            path.endsWith("/questionnaires") && m == "POST" -> { changed(applicant, moves = false) { questionnaires += request.json() }; json(200, ok) }
            path == "/resources/sdk/info/gpsLocation" && m == "POST" -> json(200, gpsCheck(applicant, request))
            path == "/resources/sdk/applicant/proofOfResidence/gps/address" && m == "PUT" -> {
                if (applicant.gpsLocation == null) return error(400, "no location sent")
                changed(applicant, moves = false) { gpsAddress = request.json().jsonObject["geoFields"]?.jsonObject }
                json(200, ok)
            }
            // A payment source's info follows the photos of the current PAYMENT_METHODS step.
            path.endsWith("/paymentSource/info") && m == "POST" -> {
                if (!applicant.step.startsWith("PAYMENT_METHODS") || applicant.uploads.none { it.idDocSetType == applicant.step })
                    return error(400, "no payment source uploaded")
                changed(applicant, moves = false) { paymentSourceInfo = request.json().jsonObject }
                json(200, ok)
            }
            path == "/resources/applicants/info/location/skip" && m == "POST" -> { changed(applicant, moves = false) { locationSkipped = true }; json(200, ok) }
            path.endsWith("/status/pending") && m == "POST" -> { changed(applicant) { reviewStatus = "pending" }; json(200, ok) }
            path.matches(Regex("/resources/sdk/applicant(Action)?/resources")) && m == "POST" -> upload(applicant, request)
            path.startsWith("/resources/applicants/${applicant.id}/ekyc/") -> ekyc(applicant, request, path.substringAfter("/ekyc/"))
            path.matches(Regex("/resources/sdk/applicant(Action)?/resources/\\d+")) -> {
                val id = path.substringAfterLast('/').toInt()
                val upload = applicant.uploads.firstOrNull { it.id == id } ?: return error(404, "no resource $id")
                if (m == "DELETE") { changed(applicant, moves = false) { uploads.remove(upload) }; json(200, ok) }
                else Reply(200, upload.bytes, "application/octet-stream")
            }
            else -> error(404, "no route $m $path")
        }
    }

    private fun confirmation(applicant: Applicant, request: Request): Reply {
        val parts = request.path.split('/')
        val body = runCatching { request.json().jsonObject }.getOrNull()
        if (parts[4] == "esign") {
            val phone = applicant.confirmed["phoneNumber"] ?: applicant.data["phone"]?.jsonPrimitive?.contentOrNull
            val (code, reply) = confirmations.esign(applicant.id, parts[5], body, phone) { name, bytes ->
                Upload(nextUpload++, null, JsonObject(emptyMap()), name, bytes).also { applicant.uploads += it }.id
            }
            return json(code, reply)
        }
        if (parts[5] == "-") return confirmations.request(body ?: JsonObject(emptyMap())).let { (code, reply) -> json(code, reply) }
        val (code, reply, verified) = confirmations.verify(parts[5], request.query["code"])
        // Not a change of the navigation state: the step's version stays, its next is now allowed.
        verified?.let { applicant.confirmed[it.type ?: "email"] = it.identifier }
        return json(code, reply)
    }

    /**
     * Changes the applicant's fields (the body: its id and the fields that change); a phone is taken
     * only in E.164 form (+, a country code that doesn't start with 0, 7 to 15 digits).
     */
    private fun patchApplicant(applicant: Applicant, request: Request): Reply {
        val body = request.json().jsonObject
        if (body["id"]?.jsonPrimitive?.contentOrNull != applicant.id) return error(403, "not this applicant")
        val fields = body - "id"
        val phone = fields["phone"]?.jsonPrimitive?.contentOrNull
        if (phone != null && !phone.matches(Regex("\\+[1-9]\\d{6,14}"))) return error(400, "not a phone number: $phone")
        changed(applicant, moves = false) { data.putAll(fields) }
        return json(200, ok)
    }

    /** A chip read (its data groups, base64) or the codes of a read that failed. */
    private fun nfc(applicant: Applicant, request: Request): Reply {
        val data = request.json().jsonObject["data"]?.jsonObject ?: return error(400, "no data")
        data["errorCodes"]?.let { codes ->
            changed(applicant, moves = false) { nfcErrors += codes.jsonArray.map { it.jsonPrimitive.content } }
            return json(200, ok)
        }
        val imageId = data["imageId"]?.jsonPrimitive?.content ?: return error(400, "no imageId")
        val dg1 = data["dataGroups"]?.jsonObject?.get("DG1")?.jsonPrimitive?.content
            ?.let { java.util.Base64.getDecoder().decode(it) }
        // DG1 is 61 L (5F1F L mrz): the read counts when it holds the MRZ.
        val mrz = dg1?.let { mrzOf(it) } ?: return json(200, buildJsonObject { put("status", 0); put("detail", "DG1 without MRZ") })
        if (applicant.seeds[imageId].let { it != null && it != seedOf(mrz) }) {
            return json(200, buildJsonObject { put("status", 0); put("detail", "chip of another document") })
        }
        changed(applicant, moves = false) { chipReads[imageId] = mrz }
        return json(200, ok)
    }

    /** The access seed of an MRZ (ICAO 9303): document number, birth and expiry dates, each with its check digit. */
    private fun seedOf(mrz: String): String? = when (mrz.length) {
        88 -> mrz.substring(44).let { it.substring(0, 10) + it.substring(13, 20) + it.substring(21, 28) }
        90 -> mrz.substring(5, 15) + mrz.substring(30, 37) + mrz.substring(38, 45)
        else -> null
    }

    private fun mrzOf(dg1: ByteArray): String? {
        var i = 0
        fun length(): Int {
            val first = dg1[i++].toInt() and 0xFF
            if (first < 0x80) return first
            var n = 0
            repeat(first and 0x7F) { n = n shl 8 or (dg1[i++].toInt() and 0xFF) }
            return n
        }
        return runCatching {
            if (dg1[i++] != 0x61.toByte()) return null
            length()
            if (dg1[i++] != 0x5F.toByte() || dg1[i++] != 0x1F.toByte()) return null
            val size = length()
            dg1.copyOfRange(i, i + size).decodeToString().takeIf { size > 0 && i + size <= dg1.size }
        }.getOrNull()
    }

    /**
     * The eKYC routes: submit issues a confirmation for the step (an SMS code to the phone given,
     * or an eID session for the "eid" source), confirm/{id} checks the code it was sent, status
     * tells the flow's state, skip passes the step, {id}/eid keeps an eID error report.
     */
    private fun ekyc(applicant: Applicant, request: Request, route: String): Reply {
        val step = applicant.step
        fun confirmation(c: EkycConfirmation) = buildJsonObject {
            put("id", c.id); put("status", c.status); put("confirmationType", c.type); put("applicantId", applicant.id)
            if (c.type == "eid") {
                put("mobileToken", "mt-${c.id}"); put("url", "${baseUrl}eid/${c.id}")
                put("certificatePem", "-----BEGIN CERTIFICATE-----\n${c.id.encodeUtf8().base64()}\n-----END CERTIFICATE-----")
            }
            if (c.type == "oauth") {
                put("url", "${baseUrl}oauth/${c.id}"); put("callbackUrl", "${baseUrl}oauth/${c.id}/done"); put("externalBrowser", c.externalBrowser)
            }
        }
        return when {
            route == "submit" && request.method == "POST" -> {
                if (!step.startsWith("E_KYC")) return error(400, "step $step is no eKYC step")
                val fields = request.json().jsonObject["fields"]?.jsonObject.orEmpty()
                val source = fields["source_id"]?.jsonPrimitive?.contentOrNull
                val phone = fields["phone"]?.jsonPrimitive?.contentOrNull
                val id = "ekyc-${applicant.ekycConfirmations.size + 1}"
                val c = if (source == "eid") EkycConfirmation(id, step, "eid", null, null)
                else if (source in oauthSources) EkycConfirmation(id, step, "oauth", null, null).apply { externalBrowser = oauthSources[source]!! }
                else EkycConfirmation(id, step, "sms", phone, (100000 + kotlin.random.Random.nextInt(900000)).toString()).also { smsSent += phone to it.code!! }
                applicant.ekycConfirmations[id] = c
                json(200, confirmation(c))
            }
            route.startsWith("confirm/") && request.method == "POST" -> {
                val c = applicant.ekycConfirmations[route.removePrefix("confirm/")] ?: return error(404, "no such confirmation")
                if (c.type != "sms" || c.code !in strings(request.json())) return error(400, "wrong confirmation code")
                changed(applicant, moves = false) { c.status = "completed"; ekycDone += c.step }
                json(200, confirmation(c))
            }
            route == "status" && request.method == "GET" -> json(200, buildJsonObject {
                put("status", applicant.ekycConfirmations.values.lastOrNull { it.step == step }?.status ?: "init")
            })
            route == "skip" && request.method == "POST" -> { changed(applicant) { ekycDone += step }; json(200, ok) }
            route.endsWith("/eid") && request.method == "POST" -> {
                val id = route.removeSuffix("/eid")
                if (id !in applicant.ekycConfirmations) return error(404, "no such confirmation")
                applicant.eidErrors += id to request.json(); json(200, buildJsonObject { put("id", id); put("status", "error") })
            }
            else -> error(404, "no eKYC route ${request.method} $route")
        }
    }

    private fun outsideConfirmation(request: Request): Reply {
        val id = request.path.substringAfterLast('/')
        val applicant = applicants.values.firstOrNull { id in it.ekycConfirmations } ?: return error(404, "no such confirmation")
        val c = applicant.ekycConfirmations.getValue(id)
        if (c.type != request.path.split('/')[1]) return error(404, "no such session")
        if (c.type == "eid" && request.query["mobileToken"] != "mt-$id") return error(403, "wrong mobile token")
        changed(applicant, moves = false) { c.status = "completed"; ekycDone += c.step }
        return json(200, buildJsonObject { put("id", id); put("status", c.status) })
    }

    private fun strings(element: JsonElement): List<String> = when (element) {
        is JsonObject -> element.values.flatMap(::strings)
        is kotlinx.serialization.json.JsonArray -> element.flatMap(::strings)
        else -> listOfNotNull(element.jsonPrimitive.contentOrNull)
    }

    /**
     * A location fix: {"data": base64(nonce + AES-GCM cipher text)} under the last 16 characters of
     * the applicant's id. An inaccurate fix is refused, else the address of the nearest known place.
     */
    private fun gpsCheck(applicant: Applicant, request: Request) = buildJsonObject {
        val data = request.json().jsonObject.getValue("data").jsonPrimitive.content
        val fix = Json.parseToJsonElement(openGcm(applicant.id.takeLast(16).encodeToByteArray(), data).decodeToString()).jsonObject
        applicant.gpsLocation = fix
        val lat = fix.getValue("lat").jsonPrimitive.content.toDouble()
        val lon = fix.getValue("lon").jsonPrimitive.content.toDouble()
        if (fix.getValue("accuracy").jsonPrimitive.content.toFloat() > maxGpsAccuracy) {
            put("violations", buildJsonArray { add(JsonPrimitive("inaccurateGpsLocation")) })
            return@buildJsonObject
        }
        val place = places.map { it to distanceKm(lat, lon, it.first.first, it.first.second) }
            .filter { it.second <= placeRadiusKm }.minByOrNull { it.second }?.first
        place?.let { put("address", JsonObject(it.second.mapValues { (_, value) -> JsonPrimitive(value) })) }
    }

    /** The plain text of base64 [data]: a 12-byte nonce, then the AES-GCM cipher text under [key]. */
    private fun openGcm(key: ByteArray, data: String): ByteArray {
        val bytes = java.util.Base64.getDecoder().decode(data)
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.spec.SecretKeySpec(key, "AES"), javax.crypto.spec.GCMParameterSpec(128, bytes, 0, 12))
        return cipher.doFinal(bytes, 12, bytes.size - 12)
    }

    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    private fun upload(applicant: Applicant, request: Request): Reply {
        val boundary = request.headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')
            ?: return error(400, "not multipart")
        var metadata = JsonObject(emptyMap())
        var file: Pair<String, ByteArray>? = null
        MultipartReader(Buffer().write(request.body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val bytes = part.body.readByteArray()
                when {
                    disposition.contains("name=\"metadata\"") -> metadata = Json.parseToJsonElement(bytes.decodeToString()).jsonObject
                    disposition.contains("filename=") -> file = disposition.substringAfter("filename=").trim('"') to bytes
                }
            }
        }
        val (name, bytes) = file ?: return error(400, "no image part")
        if (bytes.isEmpty()) return error(400, "empty file")
        val upload = Upload(nextUpload++, request.query["idDocSetType"], metadata, name, bytes)
        val seed = metadata["idDocType"]?.jsonPrimitive?.contentOrNull?.let { applicant.mrz[it] }?.let(::seedOf)
        changed(applicant, moves = false) { uploads += upload; seed?.let { seeds[upload.id.toString()] = it } }
        val reply = uploadJson(upload)
        return json(200, if (seed == null) reply else JsonObject(reply + ("requestData" to buildJsonObject { put("kind", "basic"); put("mrtdSeed", seed) })))
    }

    private fun uploadJson(upload: Upload) = buildJsonObject {
        put("id", upload.id)
        put("idDocSetType", upload.idDocSetType)
        put("fileName", upload.fileName)
        put("size", upload.bytes.size)
        upload.metadata.forEach { (key, value) -> put(key, value) }
    }

    /** Whether the current step has what it needs: an upload for a document step, data for APPLICANT_DATA. */
    private fun stepDone(applicant: Applicant): Boolean {
        val step = applicant.step
        return when {
            step.startsWith("APPLICANT_DATA") -> applicant.data.isNotEmpty()
            step.startsWith("PROOF_OF_RESIDENCE") && (applicant.gpsAddress != null || applicant.locationSkipped) -> true
            step.startsWith("IDENTITY") || step.startsWith("SELFIE") || step.startsWith("PROOF_OF_RESIDENCE") ->
                applicant.uploads.any { it.idDocSetType == step }
            step == "agreement" || step == "welcomeWithAgreement" -> applicant.agreements.isNotEmpty()
            step.startsWith("QUESTIONNAIRE") -> applicant.questionnaires.isNotEmpty()
            step == "EMAIL_VERIFICATION" -> "email" in applicant.confirmed
            step == "PHONE_VERIFICATION" -> "phoneNumber" in applicant.confirmed
            step.startsWith("E_SIGN") -> confirmations.esign[applicant.id]?.status == "completed"
            step.startsWith("E_KYC") -> step in applicant.ekycDone
            step.startsWith("PAYMENT_METHODS") -> applicant.paymentSourceInfo != null && applicant.uploads.any { it.idDocSetType == step }
            else -> applicant.position < applicant.steps.size
        }
    }

    private fun move(applicant: Applicant, request: Request): Reply {
        val version = request.json().jsonObject["version"]?.jsonPrimitive?.contentOrNull
        if (version != applicant.version.toString()) return error(409, "navigation version $version is stale (now ${applicant.version})")
        val forward = request.path.endsWith("/next")
        when {
            forward && !stepDone(applicant) -> return error(400, "step ${applicant.step} is not done")
            forward -> changed(applicant) {
                position++
                if (position >= steps.size) reviewStatus = "pending"
            }
            applicant.position == 0 || applicant.position >= applicant.steps.size -> return error(400, "can't go back")
            else -> changed(applicant) { position-- }
        }
        return json(200, state(applicant))
    }

    private fun state(applicant: Applicant) = buildJsonObject {
        val step = applicant.step
        val inLevel = applicant.position < applicant.steps.size
        put("navigation", buildJsonObject {
            put("canGoBack", inLevel && applicant.position > 0)
            put("canGoForward", inLevel && stepDone(applicant))
            put("canSkip", false)
        })
        put("step", buildJsonObject {
            if (step.first().isUpperCase()) {
                put("stepType", "idDocSet")
                put("idDocSetType", step)
                put("idDocSet", buildJsonObject {
                    if (step.startsWith("SELFIE")) put("videoRequired", selfieVideoRequired)
                    if (step in questionnaireDefs) put("questionnaireDefId", step)
                    if (step.startsWith("PROOF_OF_RESIDENCE")) poaCaptureMode?.let { put("captureMode", it) }
                })
            } else put("stepType", step)
            applicant.restriction?.let { reason ->
                put("stepType", "restrictedAccess")
                put("restriction", buildJsonObject { put("reason", reason); put("canReload", applicant.restrictionCanReload) })
            }
        })
        put("version", applicant.version.toString())
        put("applicantReview", buildJsonObject { put("levelName", applicant.levelName) })
    }

    private fun applicantJson(applicant: Applicant) = buildJsonObject {
        put("id", applicant.id)
        put("levelName", applicant.levelName)
        put("type", "individual")
        put("info", JsonObject(applicant.data))
        put("review", buildJsonObject {
            put("reviewStatus", applicant.reviewStatus)
            put("reviewAnswer", applicant.reviewAnswer?.let(::JsonPrimitive) ?: JsonNull)
        })
        // One document a step of the level, with what was uploaded for it.
        put("requiredIdDocs", buildJsonObject {
            put("documents", buildJsonArray {
                applicant.steps.filter { it.first().isUpperCase() }.forEach { type ->
                    val uploads = applicant.uploads.filter { it.idDocSetType == type }
                    add(buildJsonObject {
                        put("type", type)
                        put("types", buildJsonArray { applicant.idDocTypes[type].orEmpty().forEach { add(JsonPrimitive(it)) } })
                        uploads.firstNotNullOfOrNull { it.metadata["country"] }?.let { put("country", it) }
                        put("result", buildJsonObject { put("imageIds", buildJsonArray { uploads.forEach { add(JsonPrimitive(it.id.toString())) } }) })
                        put("isSubmitted", uploads.isNotEmpty())
                        documentFields[type]?.let { fields ->
                            put("fields", buildJsonArray { fields.forEach { (name, required) -> add(buildJsonObject { put("name", name); put("required", required) }) } })
                        }
                        applicant.stepTokens[type]?.let { put("token", it) }
                        if (type.startsWith("PAYMENT_METHODS")) paymentMethods?.let { put("paymentMethodsConfig", it) }
                        put("isLocked", type in applicant.lockedSteps)
                    })
                }
            })
        })
        put("agreement", applicant.agreements.lastOrNull() ?: JsonNull)
        applicant.metadata?.let { put("metadata", it) }
    }

    /**
     * Runs [change] on the applicant, bumps its navigation version when the change moves the
     * navigation (a step, the review; not what a step sends: data, uploads, agreements), and pushes a
     * stateChanged event to its sockets.
     */
    private fun changed(applicant: Applicant, moves: Boolean = true, change: Applicant.() -> Unit) {
        applicant.change()
        if (moves) applicant.version++
        val event = buildJsonObject {
            put("type", "stateChanged")
            put("data", buildJsonObject {
                put("idDocSubTypes", buildJsonArray { applicant.uploads.lastOrNull()?.metadata?.get("idDocSubType")?.let(::add) })
            })
        }.toString()
        applicant.sockets.forEach { sink -> runCatching { sendFrame(sink, 0x1, event.encodeUtf8().toByteArray()) }.onFailure { applicant.sockets.remove(sink) } }
    }

    private fun webSocket(request: Request, source: BufferedSource, sink: BufferedSink) {
        val applicant = synchronized(this) { applicants[request.query["token"]] }
        if (request.path != "/ws/iframe" || applicant == null) {
            sink.writeUtf8("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n").flush()
            return
        }
        val accept = (request.headers["sec-websocket-key"] + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encodeUtf8().sha1().base64()
        sink.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n").flush()
        applicant.sockets += sink
        try {
            while (true) {
                val opcode = source.readByte().toInt() and 0x0f
                val second = source.readByte().toInt() and 0xff
                var length = (second and 0x7f).toLong()
                if (length == 126L) length = source.readShort().toLong() and 0xffff else if (length == 127L) length = source.readLong()
                val mask = if (second and 0x80 != 0) source.readByteArray(4) else null
                val payload = source.readByteArray(length)
                mask?.let { payload.indices.forEach { i -> payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte() } }
                when (opcode) {
                    0x1 -> liveness(applicant, sink, payload.decodeToString())
                    0x8 -> { sendFrame(sink, 0x8, payload); return }
                    0x9 -> sendFrame(sink, 0xA, payload)
                }
            }
        } catch (_: Exception) {
        } finally {
            applicant.sockets.remove(sink)
        }
    }

    private fun liveness(applicant: Applicant, sink: BufferedSink, text: String) {
        val message = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
        fun reply(type: String, session: JsonObject? = null) = sendFrame(sink, 0x1, buildJsonObject {
            put("type", type); session?.let { put("session", it) }
        }.toString().encodeToByteArray())
        when (message["type"]?.jsonPrimitive?.contentOrNull) {
            "livenessStart" -> {
                val session = Liveness(java.util.UUID.randomUUID().toString(), livenessFragments)
                applicant.liveness = session
                reply("proofaceStatus", buildJsonObject {
                    put("sessionKey", session.sessionKey); put("requiredFragments", session.requiredFragments)
                    put("calibrationDisabled", livenessCalibrationDisabled)
                })
                reply("proofaceResult", buildJsonObject { })
            }
            "livenessFragment" -> {
                val session = applicant.liveness?.takeIf { it.answer == null } ?: return reply("error")
                val data = message["data"]?.jsonObject?.get("message")?.jsonPrimitive?.contentOrNull.orEmpty()
                val fragment = runCatching { openFragment(session.sessionKey, data) }.getOrNull()
                if (fragment == null) session.invalidFragments++ else session.fragments += fragment
                val received = session.fragments.size + session.invalidFragments
                reply("proofaceProgress", buildJsonObject { put("received", received) })
                if (received >= session.requiredFragments) {
                    session.answer = if (session.invalidFragments == 0) "GREEN" else "RED"
                    reply("proofaceResult", buildJsonObject { put("answer", session.answer) })
                    reply("completed")
                }
            }
            "livenessStop" -> applicant.liveness?.let { if (it.answer == null) applicant.liveness = null }
        }
    }

    /**
     * A frame: base64 of nonce (12) + AES-GCM under SHA-256(session key) of two length-prefixed
     * blocks (the JSON payload, the JPEG), each headed by salt (1), version (8) and length (4).
     * Null unless it decrypts, its image is a JPEG of the size the payload names.
     */
    private fun openFragment(sessionKey: String, data: String): Pair<JsonObject, ByteArray>? {
        val plain = java.nio.ByteBuffer.wrap(openGcm(java.security.MessageDigest.getInstance("SHA-256").digest(sessionKey.toByteArray()), data))
        fun block(): ByteArray {
            val encoded = ByteArray(plain.int).also { plain.get(it) }
            val header = java.nio.ByteBuffer.wrap(encoded)
            header.get(); header.long
            return ByteArray(header.int).also { header.get(it) }
        }
        val payload = Json.parseToJsonElement(block().decodeToString()).jsonObject
        val image = block()
        val picture = javax.imageio.ImageIO.read(java.io.ByteArrayInputStream(image)) ?: return null
        val width = payload["imageWidth"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
        val height = payload["imageHeight"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
        return if (picture.width == width && picture.height == height) payload to image else null
    }

    private fun sendFrame(sink: BufferedSink, opcode: Int, payload: ByteArray) = synchronized(sink) {
        sink.writeByte(0x80 or opcode)
        when {
            payload.size < 126 -> sink.writeByte(payload.size)
            payload.size < 65536 -> sink.writeByte(126).writeShort(payload.size)
            else -> sink.writeByte(127).writeLong(payload.size.toLong())
        }
        sink.write(payload).flush()
    }
}
