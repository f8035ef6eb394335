// Stand-in for the app's OTT back end, which can't be had here: a small HTTP server (the JDK's
// com.sun.net.httpserver) on a loopback port chosen at start, run in the same JVM as the app.
// Start it with ApiServer.start(seedFile), point the app's API base URL setting at baseUrl, stop().
package apiserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One request: method, path (version prefix and site segment taken off), parameters and body. */
class Request(val exchange: HttpExchange, val baseUrl: String) {
    val method: String = exchange.requestMethod.uppercase()
    val rawPath: String = exchange.requestURI.rawPath
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
    private val bodyText: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
    val json: JsonObject? = bodyText.takeIf { it.trimStart().startsWith("{") }
        ?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
    val jsonBody: JsonElement? = bodyText.takeIf { it.isNotBlank() }?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
    val form: Map<String, String> = when {
        json != null -> json.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
        else -> parseForm(bodyText)
    }
    var siteId: Long? = null
    var path: String = normalize(rawPath)

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** A parameter from the query string, else from the form or JSON body. */
    fun param(vararg names: String): String? = names.firstNotNullOfOrNull { query[it] ?: form[it] }?.takeIf { it.isNotEmpty() }

    fun intParam(name: String, default: Int): Int = param(name)?.toIntOrNull() ?: default

    val bearer: String? get() = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()

    /** Country for geo rules: the client country header, else the region of X-OTT-Language ("en_US"). */
    val country: String? get() = header("X-OTT-Client-Country-Code")?.uppercase()
        ?: header("X-OTT-Language")?.substringAfter('_', "")?.uppercase()?.takeIf { it.isNotEmpty() }

    /** "/v2/sites/1/collections/5" -> "/collections/5" with siteId 1; "/api/x" -> "/x". */
    private fun normalize(raw: String): String {
        var p = raw.trimEnd('/').ifEmpty { "/" }
        p = p.replaceFirst(Regex("^/(v\\d+|api)(?=/)"), "")
        Regex("^/sites/(\\d+)(/.*)?$").find(p)?.let {
            siteId = it.groupValues[1].toLong()
            p = it.groupValues[2].ifEmpty { "/" }
        }
        return p
    }

    companion object {
        fun parseForm(text: String?): Map<String, String> = text?.takeIf { it.isNotBlank() && !it.trimStart().startsWith("{") && !it.trimStart().startsWith("[") }
            ?.split('&')?.filter { it.isNotEmpty() }?.associate {
                val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
                key to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            } ?: emptyMap()
    }
}

class Response(val status: Int, val body: JsonElement? = null, val html: String? = null, val location: String? = null)

class ApiServer private constructor(val store: Store, private val http: HttpServer, private val executor: ExecutorService) {

    val baseUrl: String = "http://127.0.0.1:${http.address.port}"
    private val api = Api(store, baseUrl)

    private fun handle(exchange: HttpExchange) {
        val response = try {
            val request = Request(exchange, baseUrl)
            synchronized(store) { api.route(request) }
        } catch (e: ApiError) {
            Response(e.status, JsonObject().apply {
                addProperty("code", e.code)
                addProperty("message", e.message)
                e.details?.let { add("details", it) }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Response(500, JsonObject().apply { addProperty("code", 500); addProperty("message", e.toString()) })
        }
        val bytes = response.html?.toByteArray() ?: response.body?.let { gson.toJson(it).toByteArray() }
        exchange.responseHeaders.add("Content-Type", if (response.html != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        response.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(response.status, if (bytes == null || response.status == 204) -1 else bytes.size.toLong())
        exchange.responseBody.use { out -> if (bytes != null && response.status != 204) out.write(bytes) }
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()

        @JvmStatic
        @JvmOverloads
        fun start(seedFile: File = File("stubs/apiserver/seed.json")): ApiServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "api-server").apply { isDaemon = true } }
            val server = ApiServer(Store.load(seedFile), http, executor)
            http.createContext("/") { server.handle(it) }
            http.executor = executor
            http.start()
            return server
        }
    }
}
