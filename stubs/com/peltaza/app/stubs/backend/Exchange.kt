// Stand-in for the app's server, which cannot be had: one HTTP request as the stand-in reads it,
// and the answers it writes, in the shapes the app's Retrofit interfaces and response classes read.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** The app's hosts, told apart by the Host header the app's requests keep. */
enum class Service { APP, AUTH, TRACK, MEDIA, GRAPH }

/**
 * An error the app reads from a 200 body: {"error":{"message", "errorsDetails":[{key, error}], "code"}}
 * (BaseModel.error, ErrorResponse). detailMessage joins the details' texts.
 */
class ApiError(val code: Int, message: String, val details: List<Pair<String, String>> = emptyList()) :
    RuntimeException(message) {
    companion object {
        const val VALIDATION = 1002
        const val NOT_ALLOWED = 1006
        const val UNDERAGE = 1030

        fun field(key: String, text: String) = ApiError(VALIDATION, text, listOf(key to text))
    }
}

/** No valid access token: answered with HTTP 401, which starts the app's TokenRefreshAuthenticator. */
class Unauthorized : RuntimeException("Unauthorized")

class Reply(val status: Int, val body: Any?) {
    companion object {
        fun ok(body: Any?) = Reply(200, body)

        fun error(status: Int, code: Int, message: String, details: List<Pair<String, String>> = emptyList()) =
            Reply(status, errorBody(code, message, details))

        fun errorBody(code: Int, message: String, details: List<Pair<String, String>>): Map<String, Any?> =
            mapOf(
                "error" to mapOf(
                    "message" to message,
                    "errorsDetails" to details.map { (key, text) -> mapOf("key" to key, "error" to text) },
                    "code" to code
                )
            )
    }
}

class Call(val exchange: HttpExchange) {
    val method: String = exchange.requestMethod.uppercase()

    /** Path without the leading slash, e.g. "android/warmup". */
    val path: String = exchange.requestURI.path.trim('/')

    /** The host the app named (the Host header without its port). */
    val host: String = (exchange.requestHeaders.getFirst("Host") ?: "").substringBefore(':').lowercase()

    val service: Service = when {
        host.startsWith("auth.") -> Service.AUTH
        host.startsWith("track.") -> Service.TRACK
        host.startsWith("app.") -> Service.APP
        host.startsWith("graph.") -> Service.GRAPH
        else -> Service.MEDIA
    }

    val query: Map<String, List<String>> = parsePairs(exchange.requestURI.rawQuery)

    val rawBody: ByteArray = exchange.requestBody.readBytes()

    val contentType: String = exchange.requestHeaders.getFirst("Content-Type") ?: ""

    val form: Map<String, List<String>> =
        if (contentType.startsWith("application/x-www-form-urlencoded")) parsePairs(String(rawBody, Charsets.UTF_8))
        else emptyMap()

    val json: JsonElement? =
        if (contentType.startsWith("application/json") && rawBody.isNotEmpty()) {
            runCatching { JsonParser.parseString(String(rawBody, Charsets.UTF_8)) }.getOrNull()
        } else null

    val deviceId: String? = exchange.requestHeaders.getFirst("Device-id")
    val userAgent: String? = exchange.requestHeaders.getFirst("User-agent")

    val bearer: String? = exchange.requestHeaders.getFirst("Authorization")
        ?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

    /** A form field, else a query parameter. */
    fun param(name: String): String? = form[name]?.firstOrNull() ?: query[name]?.firstOrNull()

    /** Every form field and query parameter, one value each (the last one sent). */
    fun params(): Map<String, String> = (query + form).mapValues { it.value.last() }

    /** A field the request must carry and not leave blank. */
    fun required(name: String, text: String): String =
        param(name)?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError.field(name, text)

    /** The parts of a multipart/form-data body by name. */
    fun multipart(): Map<String, ByteArray> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        val body = String(rawBody, Charsets.ISO_8859_1)
        return body.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, headerEnd))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    companion object {
        fun parsePairs(raw: String?): Map<String, List<String>> {
            if (raw.isNullOrEmpty()) return emptyMap()
            val result = LinkedHashMap<String, MutableList<String>>()
            raw.split('&').filter { it.isNotEmpty() }.forEach { pair ->
                val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                val value = URLDecoder.decode(if (pair.contains('=')) pair.substringAfter('=') else "", "UTF-8")
                result.getOrPut(name) { ArrayList() }.add(value)
            }
            return result
        }
    }
}
