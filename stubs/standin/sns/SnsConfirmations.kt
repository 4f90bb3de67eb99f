// Part of the stand-in for the verification SDK's backend (SnsServer): the one-time codes of the
// identifier confirmation (email and phone verification) and of the e-sign session. The server
// issues each code itself, verifies only the codes it issued, and refuses a new code for the same
// identifier before its resend timeout has passed.
package standin.sns

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.security.SecureRandom

/** A code the server sent to [identifier] (an email or a phone), [type] "email" or "phoneNumber". */
class IssuedCode(val id: String, val identifier: String, val type: String?, val code: String, val issuedAt: Long) {
    var wrongAttempts = 0
    var verified = false
}

/** The e-sign session of an applicant: [status] agreement -> documents -> otp -> completed. */
class ESignSession(val id: String, val documents: Map<Int, String>, val fields: List<String>) {
    var status = "agreement"
    val providedData = LinkedHashMap<String, String>()
    var code: IssuedCode? = null
}

class SnsConfirmations {
    /** The length of the codes, and the seconds before a new code may be sent to the same identifier. */
    var codeLength = 6
    var resendTimeout = 60L
    /** Wrong codes after which a confirmation is rejected for good. */
    var maxAttempts = 3
    /** The fields that an e-sign session asks the applicant for, and its documents' names. */
    var esignFields = listOf("firstName", "lastName")
    var esignDocuments = listOf("Agreement")

    /** Every code issued, in order (a test reads the code "sent" to the applicant here). */
    val issued = ArrayList<IssuedCode>()
    val esign = HashMap<String, ESignSession>()
    private val random = SecureRandom()

    private fun newCode(identifier: String, type: String?): IssuedCode? {
        val last = issued.lastOrNull { it.identifier == identifier }
        if (last != null && !last.verified && System.currentTimeMillis() - last.issuedAt < resendTimeout * 1000) return null
        val code = (1..codeLength).joinToString("") { random.nextInt(10).toString() }
        return IssuedCode("code-${issued.size + 1}", identifier, type, code, System.currentTimeMillis()).also { issued += it }
    }

    private fun codeJson(code: IssuedCode, status: String?) = buildJsonObject {
        put("id", code.id)
        put("codeLength", codeLength)
        put("resendTimeout", resendTimeout)
        put("status", status)
    }

    /** The result of checking [code] against [issuedCode]: VERIFIED, or NOT_VERIFIED (retry), or REJECTED once too many were wrong. */
    private fun check(issuedCode: IssuedCode, code: String?): String = when {
        issuedCode.wrongAttempts >= maxAttempts -> "REJECTED"
        code == issuedCode.code -> "VERIFIED".also { issuedCode.verified = true }
        ++issuedCode.wrongAttempts >= maxAttempts -> "REJECTED"
        else -> "NOT_VERIFIED"
    }

    /** identifierConfirmation/-/request: a code to the identifier; 429 before the resend timeout. */
    fun request(body: JsonObject): Pair<Int, JsonObject> {
        val identifier = body["identifier"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }
            ?: return 400 to error(400, "no identifier")
        val code = newCode(identifier, body["type"]?.jsonPrimitive?.contentOrNull) ?: return 429 to error(429, "a code was sent less than $resendTimeout s ago")
        return 200 to codeJson(code, null)
    }

    /** identifierConfirmation/{id}/verify?code=: the identifier that it confirms, when verified. */
    fun verify(id: String, code: String?): Triple<Int, JsonObject, IssuedCode?> {
        val issuedCode = issued.firstOrNull { it.id == id } ?: return Triple(404, error(404, "no confirmation $id"), null)
        val status = check(issuedCode, code)
        return Triple(200, codeJson(issuedCode, status), issuedCode.takeIf { status == "VERIFIED" })
    }

    /** The e-sign routes: init, provideData, request (a code to [phone]) and confirm; the file ids come from [addFile]. */
    fun esign(applicantId: String, route: String, body: JsonObject?, phone: String?, addFile: (String, ByteArray) -> Int): Pair<Int, JsonObject> {
        val session = esign[applicantId]
        if (route == "init") {
            val created = session ?: ESignSession("esign-$applicantId", esignDocuments.associateBy { name -> addFile("$name.pdf", pdf(name)) }, esignFields)
            esign[applicantId] = created
            return 200 to sessionJson(created)
        }
        session ?: return 400 to error(400, "e-sign not initialised")
        when (route) {
            "provideData" -> {
                val fields = body?.get("fields")?.jsonObject.orEmpty().mapValues { it.value.jsonPrimitive.content }
                val missing = session.fields.filter { fields[it].isNullOrBlank() }
                if (missing.isNotEmpty()) return 400 to error(400, "missing fields $missing")
                session.providedData.putAll(fields)
                session.status = "documents"
            }
            "request" -> {
                if (session.status != "documents" && session.status != "otp") return 400 to error(400, "e-sign is ${session.status}")
                val destination = phone ?: return 400 to error(400, "no phone to send the code to")
                session.code = newCode(destination, "phoneNumber") ?: return 429 to error(429, "a code was sent less than $resendTimeout s ago")
                session.status = "otp"
            }
            "confirm" -> {
                val issuedCode = session.code ?: return 400 to error(400, "no code was sent")
                when (check(issuedCode, body?.get("code")?.jsonPrimitive?.contentOrNull)) {
                    "VERIFIED" -> session.status = "completed"
                    "REJECTED" -> session.status = "rejected"
                    else -> return 400 to error(400, "the code is not valid")
                }
            }
            else -> return 404 to error(404, "no e-sign route $route")
        }
        return 200 to sessionJson(session)
    }

    private fun sessionJson(session: ESignSession) = buildJsonObject {
        put("id", session.id)
        put("status", session.status)
        put("documents", buildJsonArray { session.documents.forEach { (id, name) -> add(buildJsonObject { put("id", id); put("name", name) }) } })
        put("fields", JsonArray(session.fields.map(::JsonPrimitive)))
        session.code?.let { code ->
            put("destination", code.identifier)
            put("otpInfo", buildJsonObject { put("otpType", "sms"); put("codeLength", codeLength); put("resendTimeout", resendTimeout) })
        }
    }

    /** A one-page PDF whose text is the document's name. */
    private fun pdf(name: String): ByteArray {
        val text = "BT /F1 18 Tf 72 720 Td ($name) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray()
    }

    private fun error(code: Int, description: String) =
        buildJsonObject { put("code", code); put("description", description); put("errorName", "error") }
}
