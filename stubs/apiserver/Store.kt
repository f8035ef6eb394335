// Stand-in for the app's OTT back end, which can't be had here: the in-memory state behind ApiServer,
// loaded from a JSON seed (stubs/apiserver/seed.json) and changed only by the requests it serves.
package apiserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** An error answered as an ErrorResponse body: {"code", "message", "details"}. */
class ApiError(val status: Int, val code: Int, message: String, val details: JsonObject? = null) : Exception(message)

/** Catalogue kinds: the key of each seed section and the entity_type the app reads. */
enum class Kind(val section: String, val entityType: String) {
    VIDEO("videos", "video"),
    COLLECTION("collections", "collection"),
    PRODUCT("products", "product"),
    LIVE_EVENT("live_events", "live_event"),
    EXTRA("extras", "extra");

    companion object {
        fun of(name: String): Kind? = values().firstOrNull { it.entityType == name || it.section == name || it.name.equals(name, true) }
            ?: if (name == "file") EXTRA else null
    }
}

data class Ref(val kind: Kind, val id: Long)

class Customer(val id: Long, var email: String, var password: String?, var name: String, val createdAt: Date) {
    var updatedAt: Date = createdAt
    var settings = JsonObject()
    val myList = ArrayList<Pair<Ref, Date>>()           // newest first
    val playStates = LinkedHashMap<Long, JsonObject>()  // video id -> play state
    val purchases = ArrayList<Purchase>()
    val blocked = LinkedHashSet<Long>()
}

class Purchase(val productId: Long, val type: String, val purchasedAt: Date, val expiresAt: Date?, val source: String, val receiptToken: String?) {
    fun active(now: Date) = expiresAt == null || expiresAt.after(now)
}

class Session(val accessToken: String, val refreshToken: String, val customerId: Long, val device: String, val createdAt: Date, var expiresAt: Date)

class DeviceCode(val deviceCode: String, val userCode: String, val expiresAt: Date) {
    var customerId: Long? = null
    var used = false
}

class MagicLink(val id: String, val customerId: Long, val expiresAt: Date) {
    var confirmed = false
    var used = false
}

class AuthorizationCode(val code: String, val customerId: Long, val clientId: String?, val redirectUri: String?,
                        val challenge: String?, val challengeMethod: String?, val expiresAt: Date) {
    var used = false
}

class Comment(val id: Long, val videoId: Long, val parentId: Long?, val customerId: Long, val content: String, val createdAt: Date) {
    var reports = 0
}

class Stream(val customerId: Long, val accessToken: String, val videoId: Long, var lastSeen: Long)

class Store(seed: JsonObject) {

    val startedAt = Date()
    val site: JsonObject = seed.getAsJsonObject("site")
    val siteId: Long = site.get("id").asLong
    val catalogue = HashMap<Kind, LinkedHashMap<Long, JsonObject>>()
    val customers = LinkedHashMap<Long, Customer>()
    val sessions = LinkedHashMap<String, Session>()
    val deviceCodes = LinkedHashMap<String, DeviceCode>()
    val magicLinks = LinkedHashMap<String, MagicLink>()
    val authorizationCodes = LinkedHashMap<String, AuthorizationCode>()
    val comments = LinkedHashMap<Long, Comment>()
    val streams = ArrayList<Stream>()
    val analyticsEvents = ArrayList<JsonElement>()
    val passwordResets = ArrayList<String>()
    val pushSubscriptions = ArrayList<JsonObject>()
    private var nextId = 100000L
    private val random = SecureRandom()

    init {
        for (kind in Kind.values()) {
            val map = LinkedHashMap<Long, JsonObject>()
            seed.getAsJsonArray(kind.section)?.forEach { map[it.asJsonObject.get("id").asLong] = it.asJsonObject }
            catalogue[kind] = map
        }
        seed.getAsJsonArray("customers")?.forEach {
            val c = it.asJsonObject
            val customer = Customer(c.get("id").asLong, c.get("email").asString, c.str("password"), c.str("name") ?: "",
                c.str("created_at")?.let { d -> parseDate(d) } ?: startedAt)
            customers[customer.id] = customer
            nextId = maxOf(nextId, customer.id + 1)
        }
        seed.getAsJsonArray("comments")?.forEach {
            val c = it.asJsonObject
            val comment = Comment(c.get("id").asLong, c.get("video_id").asLong, c.get("parent_id")?.takeIf { p -> !p.isJsonNull }?.asLong,
                c.get("customer_id").asLong, c.get("content").asString, c.str("created_at")?.let { d -> parseDate(d) } ?: startedAt)
            comments[comment.id] = comment
            nextId = maxOf(nextId, comment.id + 1)
        }
    }

    fun newId() = nextId++

    fun token(bytes: Int = 24): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    fun get(kind: Kind, id: Long): JsonObject? = catalogue[kind]!![id]

    fun all(kind: Kind): Collection<JsonObject> = catalogue[kind]!!.values

    fun setting(name: String, default: Long): Long = site.get(name)?.asLong ?: default

    // region catalogue relations

    /** The entries of a collection's or product's "items", in their stored order. */
    fun children(obj: JsonObject): List<Ref> = obj.getAsJsonArray("items")?.mapNotNull { entry ->
        val e = entry.asJsonObject
        val kind = Kind.of(e.get("type").asString) ?: return@mapNotNull null
        Ref(kind, e.get("id").asLong).takeIf { get(kind, it.id) != null }
    } ?: emptyList()

    /** Every video under a collection or product, depth first (series -> seasons -> episodes). */
    fun videosUnder(obj: JsonObject, seen: MutableSet<Long> = HashSet()): List<Long> = children(obj).flatMap { ref ->
        when (ref.kind) {
            Kind.VIDEO -> listOf(ref.id)
            Kind.COLLECTION -> if (seen.add(ref.id)) videosUnder(get(Kind.COLLECTION, ref.id)!!, seen) else emptyList()
            Kind.LIVE_EVENT -> videosOfLiveEvent(ref.id)
            else -> emptyList()
        }
    }

    fun videosOfLiveEvent(id: Long): List<Long> =
        all(Kind.VIDEO).filter { it.get("live_event_id")?.asLong == id }.map { it.get("id").asLong }

    /** Collections (of any depth) that hold the given entity directly. */
    fun parentsOf(ref: Ref): List<JsonObject> = all(Kind.COLLECTION).filter { c -> children(c).contains(ref) }

    /** The products that sell an entity: directly, or through any collection above it. */
    fun productIdsOf(ref: Ref): List<Long> {
        val refs = HashSet<Ref>()
        val queue = ArrayDeque(listOf(ref))
        while (queue.isNotEmpty()) {
            val r = queue.removeFirst()
            if (!refs.add(r)) continue
            parentsOf(r).forEach { queue.add(Ref(Kind.COLLECTION, it.get("id").asLong)) }
            if (r.kind == Kind.VIDEO) get(Kind.VIDEO, r.id)?.get("live_event_id")?.let { queue.add(Ref(Kind.LIVE_EVENT, it.asLong)) }
        }
        return all(Kind.PRODUCT).filter { p -> children(p).any { it in refs } }.map { it.get("id").asLong }
    }

    /** The season, movie or playlist a video belongs to first (categories are only shelves). */
    fun canonicalCollectionOf(videoId: Long): JsonObject? = parentsOf(Ref(Kind.VIDEO, videoId)).firstOrNull { it.str("type") != "category" }

    fun isFreeVideo(video: JsonObject) = video.get("is_free")?.asBoolean == true

    fun isFreeProduct(product: JsonObject) =
        product.str("type") == "free_subscription" || product.getAsJsonObject("tier")?.get("free")?.asBoolean == true

    // endregion

    // region customers and access

    fun customerByEmail(email: String) = customers.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun ownedProductIds(customer: Customer): List<Long> {
        val now = Date()
        return customer.purchases.filter { it.active(now) }.map { it.productId }.distinct()
    }

    fun canWatch(customer: Customer?, video: JsonObject): Boolean {
        if (isFreeVideo(video)) return true
        val owned = customer?.let(::ownedProductIds) ?: return false
        return productIdsOf(Ref(Kind.VIDEO, video.get("id").asLong)).any { it in owned }
    }

    /** Records a purchase (also what a test uses to grant a paid product). */
    fun recordPurchase(customerId: Long, productId: Long, type: String = "purchase", source: String = "api",
                       expiresAt: Date? = null, receiptToken: String? = null): Purchase {
        val customer = customers[customerId] ?: throw ApiError(404, 404, "Customer not found")
        get(Kind.PRODUCT, productId) ?: throw ApiError(404, 404, "Product not found")
        val expiry = expiresAt ?: if (type == "rental") {
            get(Kind.PRODUCT, productId)?.get("rental_access_period_in_seconds")?.asLong?.let { Date(System.currentTimeMillis() + it * 1000) }
        } else null
        customer.purchases.removeAll { it.productId == productId }
        return Purchase(productId, type, Date(), expiry, source, receiptToken).also { customer.purchases.add(it) }
    }

    fun newSession(customer: Customer, device: String): Session {
        val ttl = setting("token_ttl_seconds", 7200)
        return Session(token(), token(), customer.id, device, Date(), Date(System.currentTimeMillis() + ttl * 1000))
            .also { sessions[it.accessToken] = it }
    }

    // endregion

    companion object {
        fun load(file: File): Store = Store(JsonParser.parseString(file.readText()).asJsonObject)

        fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

        fun parseDate(value: String): Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.long(name: String): Long? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toLong()

fun jsonArray(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
