// Stand-in for the app's OTT back end, which can't be had here: checks of the stand-in server's rules over HTTP.
package apiserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ApiServerTest {

    private lateinit var server: ApiServer
    private val http = HttpClient.newHttpClient()

    @Before fun start() { server = ApiServer.start(File("stubs/apiserver/seed.json")) }

    @After fun stop() = server.stop()

    /**
     * Sends the form as a URL-encoded body (values are encoded, keys are not), plus a bearer
     * header when a token is given. The form Content-Type is sent even on GET. Returns the status
     * together with the parsed JSON, or null for a blank body such as a 204's.
     */
    private fun call(method: String, path: String, form: Map<String, String>? = null, token: String? = null): Pair<Int, JsonElement?> {
        val body = form?.entries?.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val request = HttpRequest.newBuilder(URI.create(server.baseUrl + path))
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            .header("Content-Type", "application/x-www-form-urlencoded")
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .build()
        val response = http.send(request, HttpResponse.BodyHandlers.ofString())
        return response.statusCode() to response.body().takeIf { it.isNotBlank() }?.let(JsonParser::parseString)
    }

    /**
     * Runs a password grant with the app client id and fails the test unless the answer is 200;
     * returns the access token.
     */
    private fun signIn(email: String, password: String): String {
        val (status, body) = call("POST", "/v1/oauth/token", mapOf("grant_type" to "password", "username" to email, "password" to password, "client_id" to "app"))
        assertEquals(200, status)
        return body!!.asJsonObject.get("access_token").asString
    }

    /**
     * Entity ids from the array under key, in server order: "items" for listings, "results" for
     * search.
     */
    private fun ids(page: JsonElement?, key: String = "items") =
        page!!.asJsonObject.getAsJsonArray(key).map { it.asJsonObject.getAsJsonObject("entity").get("id").asLong }

    @Test
    fun passwordGrantThenAuthorizedCall() {
        // A wrong password and a missing token both get 401.
        assertEquals(401, call("POST", "/v1/oauth/token", mapOf("grant_type" to "password", "username" to "ada@example.com", "password" to "wrong")).first)
        assertEquals(401, call("GET", "/sites/1/customers/me").first)
        val token = signIn("ada@example.com", "lamp-room-1")
        val (status, me) = call("GET", "/sites/1/customers/me", token = token)
        assertEquals(200, status)
        assertEquals("ada@example.com", (me as JsonObject).get("email").asString)
        // another customer's data stays closed
        assertEquals(403, call("GET", "/sites/1/customers/502/watchlist", token = token).first)
    }

    @Test
    fun pagingPastTheLastPageIs3012() {
        // Three items at two per page: page 1 holds 1001 and 1002, and page 2 holds 1003. The
        // pagination count is the total, 3, not the page size.
        val (_, first) = call("GET", "/sites/1/collections/101/items?page=1&per_page=2")
        assertEquals(listOf(1001L, 1002L), ids(first))
        assertEquals(3, first!!.asJsonObject.getAsJsonObject("pagination").get("count").asInt)
        assertEquals(listOf(1003L), ids(call("GET", "/sites/1/collections/101/items?page=2&per_page=2").second))
        // Page 3 lies past the end, so the answer is 400 with error code 3012 rather than an empty
        // page.
        val (status, error) = call("GET", "/sites/1/collections/101/items?page=3&per_page=2")
        assertEquals(400, status)
        assertEquals(3012, error!!.asJsonObject.get("code").asInt)
    }

    @Test
    fun searchFiltersByTypeAndMetadata() {
        // Type lists split one query: video types give 2011 and 400, compared as a set because
        // their order is not fixed, while collection types give only 201.
        val videos = call("GET", "/sites/1/search?query=harbour&types=video,live_event").second
        assertEquals(setOf(2011L, 400L), ids(videos, "results").toSet())
        val collections = call("GET", "/sites/1/search?query=harbour&types=series,movie,playlist").second
        assertEquals(listOf(201L), ids(collections, "results"))
        // The filter name is bracket-encoded as %5B and %5D. An empty query with a genre filter
        // still narrows the results to 202.
        val sciFi = call("GET", "/sites/1/search?query=&types=movie&filters%5Bgenres%5D=science%20fiction").second
        assertEquals(listOf(202L), ids(sciFi, "results"))
    }

    @Test
    fun myListAddAndRemove() {
        val token = signIn("ben@example.com", "harbour-22")
        // Each add answers 201. The listing then puts the latest addition first: 2011, then 100.
        assertEquals(201, call("POST", "/watchlist", mapOf("collection" to "100"), token).first)
        assertEquals(201, call("POST", "/watchlist", mapOf("video" to "2011"), token).first)
        assertEquals(listOf(2011L, 100L), ids(call("GET", "/sites/1/customers/502/watchlist", token = token).second))
        // entity_type and entity_id narrow the listing to one entry, so a count of 1 means
        // collection 100 is on the list.
        val member = call("GET", "/sites/1/customers/502/watchlist?entity_type=collection&entity_id=100", token = token).second
        assertEquals(1, member!!.asJsonObject.getAsJsonObject("pagination").get("count").asInt)
        // Removal answers 204 with no body, which call returns as null.
        assertEquals(204, call("DELETE", "/watchlist", mapOf("collection" to "100"), token).first)
        assertEquals(listOf(2011L), ids(call("GET", "/sites/1/customers/502/watchlist", token = token).second))
    }

    @Test
    fun deviceCodeIsPendingUntilConfirmed() {
        // Device flow: the TV gets a code and polls with it, receiving authorization_pending until
        // a signed-in user submits the user code at /activate. The next poll then yields a new
        // token for that user.
        val code = call("POST", "/v1/oauth/codes", mapOf("client_id" to "tv")).second!!.asJsonObject
        val poll = mapOf("grant_type" to "urn:ietf:params:oauth:grant-type:device_code", "device_code" to code.get("device_code").asString, "client_id" to "tv")
        val (pendingStatus, pending) = call("POST", "/v1/oauth/token", poll)
        assertEquals(400, pendingStatus)
        assertEquals("authorization_pending", pending!!.asJsonObject.get("error").asString)
        val phoneToken = signIn("ada@example.com", "lamp-room-1")
        assertEquals(200, call("POST", "/activate", mapOf("user_code" to code.get("user_code").asString), phoneToken).first)
        val (status, token) = call("POST", "/v1/oauth/token", poll)
        assertEquals(200, status)
        val tvToken = token!!.asJsonObject.get("access_token").asString
        assertTrue(tvToken != phoneToken)
        assertEquals("ada@example.com", call("GET", "/sites/1/customers/me", token = tvToken).second!!.asJsonObject.get("email").asString)
    }

    @Test
    fun playbackNeedsAccessAndKeepsToTheStreamLimit() {
        // Three sign-ins of one customer give three tokens, and each can hold its own stream.
        val tokens = (1..3).map { signIn("ada@example.com", "lamp-room-1") }
        // Video 2011 is refused with 403 until a rental is recorded directly in the store for
        // customer 501 with id 1003.
        assertEquals(403, call("GET", "/videos/2011/delivery", token = tokens[0]).first)
        server.store.recordPurchase(501, 1003, type = "rental")
        assertEquals(200, call("GET", "/videos/2011/delivery", token = tokens[0]).first)
        assertEquals(200, call("GET", "/videos/1001/delivery", token = tokens[1]).first)
        // The first two tokens already hold streams, so the third is refused with code 5100 and
        // details.limit 2.
        val (status, error) = call("GET", "/videos/1001/delivery", token = tokens[2])
        assertEquals(403, status)
        assertEquals(5100, error!!.asJsonObject.get("code").asInt)
        assertEquals(2, error.asJsonObject.getAsJsonObject("details").get("limit").asInt)
    }
}
