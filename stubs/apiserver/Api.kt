// Stand-in for the app's OTT back end, which can't be had here: the endpoints, each answered from
// the Store (computed from the request and the state, never canned).
package apiserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.Date
import kotlin.math.max

class Api(private val store: Store, private val baseUrl: String) {

    private class Route(val method: String, pattern: String, val handler: (Request, List<String>) -> Response) {
        val regex = Regex("^(?:" + pattern.replace("{}", "([^/]+)") + ")$")
    }

    private val routes = listOf(
        // site and public calls
        Route("GET", "/config") { r, _ -> Response(200, siteConfig(r)) },
        Route("POST", "/customers/find_by_billing") { r, _ -> findByBilling(r) },
        Route("PUT", "/customers/{}/products") { r, a -> associateProduct(r, a[0]) },
        Route("POST", "/subscriptions") { r, _ -> pushSubscription(r) },
        // OAuth and account
        Route("POST", "/oauth/token") { r, _ -> oauthToken(r) },
        Route("GET|POST", "/oauth/authorize") { r, _ -> authorize(r) },
        Route("GET", "/logout") { r, _ -> logout(r) },
        Route("POST", "/oauth/codes") { r, _ -> newDeviceCode(r) },
        Route("*", "/oauth/codes/{}(?:/token)?") { r, a -> deviceCodeToken(r, a[0]) },
        Route("POST", "/activate") { r, _ -> activateDeviceCode(r) },
        Route("POST", "/(?:login|oauth)/magic_link") { r, _ -> newMagicLink(r) },
        Route("POST", "/(?:login|oauth)/magic_link/{}/status") { _, a -> magicLinkStatus(a[0]) },
        Route("*", "/(?:login|oauth)/magic_link/{}/confirm") { _, a -> confirmMagicLink(a[0]) },
        Route("POST", "/oauth/revoke") { r, _ -> revoke(r, others = false) },
        Route("POST", "/oauth/revoke_others") { r, _ -> revoke(r, others = true) },
        Route("*", "/oauth/expire") { r, _ -> expire(r) },
        Route("POST", "/customers") { r, _ -> signUp(r) },
        Route("POST", "/forgot_password") { r, _ -> forgotPassword(r) },
        Route("GET", "/(?:customers/)?me|/customer") { r, _ -> Response(200, renderCustomer(me(r))) },
        Route("PUT|PATCH|POST", "/(?:customers/)?me") { r, _ -> rename(r) },
        Route("PUT|PATCH|POST", "/(?:customers/)?me/settings") { r, _ -> updateSettings(r) },
        Route("DELETE", "/(?:customers/)?me") { r, _ -> deleteAccount(r) },
        Route("GET", "/(?:customers/)?me/sessions") { r, _ -> sessions(r) },
        Route("POST|PUT", "/(?:customers/)?me/blocked/{}") { r, a -> block(r, a[0], true) },
        Route("DELETE", "/(?:customers/)?me/blocked/{}") { r, a -> block(r, a[0], false) },
        // per customer
        Route("GET", "/(?:customers|users)/{}/product_ids") { r, a -> productIds(r, a[0]) },
        Route("GET", "/(?:customers|users)/{}/subscriptions") { r, a -> userProducts(r, a[0], subscriptionsOnly = true) },
        Route("GET", "/(?:customers|users)/{}/products") { r, a -> userProducts(r, a[0], subscriptionsOnly = false) },
        Route("GET", "/(?:customers|users)/{}/watching") { r, a -> watching(r, a[0]) },
        Route("GET", "/(?:customers|users)/{}/watchlist") { r, a -> watchlist(r, a[0]) },
        Route("POST|PUT", "/(?:(?:customers|users)/[^/]+/|me/)?watchlist") { r, _ -> changeWatchlist(r, add = true) },
        Route("DELETE", "/(?:(?:customers|users)/[^/]+/|me/)?watchlist") { r, _ -> changeWatchlist(r, add = false) },
        Route("POST", "/(?:(?:customers|users)/[^/]+/|me/)?watchlist/remove") { r, _ -> changeWatchlist(r, add = false) },
        Route("GET", "/(?:customers|users)/{}/(?:resume|collections)/{}(?:/resume)?") { r, a -> resume(r, a[0], a[1].toLong()) },
        Route("GET", "/(?:(?:customers|users)/([^/]+)/|me/)?play_states") { r, a -> playStates(r, a.getOrNull(0)?.ifEmpty { null }) },
        Route("POST|PUT", "/(?:(?:customers|users)/([^/]+)/|me/)?play_states") { r, a -> savePlayStates(r, a.getOrNull(0)?.ifEmpty { null }) },
        // catalogue
        Route("GET", "/categories") { r, _ -> categories(r) },
        Route("GET", "/products") { r, _ -> products(r) },
        Route("GET", "/products/{}") { r, a -> Response(200, renderProduct(entity(Kind.PRODUCT, a[0]))) },
        Route("GET", "/products/{}/items") { r, a -> page(r, itemsOf(r, entity(Kind.PRODUCT, a[0])).map(::wrap)) },
        Route("GET", "/collections") { r, _ -> legacySearch(r, listOf("series", "movie", "playlist")) },
        Route("GET", "/collections/{}") { _, a -> Response(200, renderCollection(entity(Kind.COLLECTION, a[0]))) },
        Route("GET", "/collections/{}/items") { r, a -> collectionItems(r, entity(Kind.COLLECTION, a[0])) },
        Route("GET", "/videos") { r, _ -> legacySearch(r, listOf("video")) },
        Route("GET", "/videos/{}") { r, a -> Response(200, renderVideo(playable(r, a[0]))) },
        Route("GET", "/videos/{}/files") { r, a -> files(r, a[0]) },
        Route("GET", "/videos/{}/delivery") { r, a -> delivery(r, a[0]) },
        Route("GET", "/videos/{}/live_status") { r, a -> Response(200, obj("live_status" to liveState(playable(r, a[0]))?.first)) },
        Route("GET", "/videos/{}/up_next") { r, a -> upNext(r, a[0].toLong()) },
        Route("GET", "/videos/{}/comments") { r, a -> listComments(r, a[0].toLong(), null) },
        Route("POST", "/videos/{}/comments") { r, a -> postComment(r, a[0].toLong(), null) },
        Route("GET", "/comments/{}/comments") { r, a -> comment(a[0]).let { listComments(r, it.videoId, it.id) } },
        Route("POST", "/comments/{}/comments") { r, a -> comment(a[0]).let { postComment(r, it.videoId, it.id) } },
        Route("DELETE", "/comments/{}") { r, a -> deleteComment(r, a[0]) },
        Route("POST", "/comments/{}/report") { r, a -> comment(a[0]).let { it.reports++; Response(204) } },
        Route("GET", "/search") { r, _ -> search(r) },
        Route("GET", "/search/filters") { _, _ -> Response(200, JsonObject().apply { add("filters", jsonArray(filterNames.map(::filterJson))) }) },
        Route("GET", "/search/filters/{}(?:/options)?") { r, a -> filterOptions(r, a[0]) },
        Route("GET", "/live_events/{}") { _, a -> Response(200, renderLiveEvent(entity(Kind.LIVE_EVENT, a[0]))) },
        Route("GET", "/live_events/{}/videos") { r, a -> liveEventVideos(r, entity(Kind.LIVE_EVENT, a[0])) },
        Route("GET", "/live_events/{}/status") { _, a -> Response(200, liveStatus(entity(Kind.LIVE_EVENT, a[0]))) },
        Route("GET", "/extras/{}") { _, a -> Response(200, renderExtra(entity(Kind.EXTRA, a[0]))) },
        Route("GET", "/extras/{}/download") { r, a -> extraDownload(r, entity(Kind.EXTRA, a[0])) },
        // media files (the stream and download URLs): a few placeholder bytes
        Route("GET", "/media/.+") { _, _ -> Response(200, html = "media") },
        // analytics collector
        Route("POST", "/(?:collect|events|analytics|analytics/events)") { r, _ -> analytics(r) },
    )

    fun route(r: Request): Response {
        r.siteId?.let { if (it != store.siteId) throw ApiError(404, 404, "Site not found") }
        var pathMatched = false
        for (route in routes) {
            val m = route.regex.find(r.path) ?: continue
            pathMatched = true
            if (route.method != "*" && r.method !in route.method.split('|')) continue
            return route.handler(r, m.groupValues.drop(1))
        }
        throw if (pathMatched) ApiError(405, 405, "Method not allowed") else ApiError(404, 404, "Not found: ${r.rawPath}")
    }

    // region helpers

    private fun entity(kind: Kind, id: String): JsonObject =
        id.toLongOrNull()?.let { store.get(kind, it) } ?: throw ApiError(404, 404, "${kind.entityType} $id not found")

    private fun session(r: Request): Session? {
        val token = r.bearer ?: return null
        val s = store.sessions[token] ?: throw ApiError(401, 401, "Invalid access token")
        if (s.expiresAt.before(Date())) throw ApiError(401, 401, "Access token expired")
        return s
    }

    private fun me(r: Request): Customer = session(r)?.let { store.customers[it.customerId] }
        ?: throw ApiError(401, 401, "Authentication required")

    private fun optionalMe(r: Request): Customer? = runCatching { session(r) }.getOrNull()?.let { store.customers[it.customerId] }

    /** The customer named in the path ("me" or an id), which must be the token's customer. */
    private fun customerFor(r: Request, id: String): Customer {
        val customer = me(r)
        if (id != "me" && id != customer.id.toString()) throw ApiError(403, 403, "Not allowed for this customer")
        return customer
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                null -> add(k, JsonNull.INSTANCE)
                is JsonElement -> add(k, v)
                is Number -> addProperty(k, v)
                is Boolean -> addProperty(k, v)
                is Date -> addProperty(k, Store.formatDate(v))
                else -> addProperty(k, v.toString())
            }
        }
    }

    /** Pages a list; a page past the last one is error 3012 with 400. */
    private fun page(r: Request, all: List<JsonElement>, key: String = "items", extra: JsonObject.() -> Unit = {}): Response {
        val perPage = r.intParam("per_page", r.intParam("page_size", store.setting("default_per_page", 20).toInt())).coerceIn(1, 100)
        val pageNo = r.intParam("page", 1).coerceAtLeast(1)
        val pages = max(1, (all.size + perPage - 1) / perPage)
        if (pageNo > pages) throw ApiError(400, 3012, "Maximum pages reached", obj("pages" to pages))
        val slice = all.drop((pageNo - 1) * perPage).take(perPage)
        val pagination = obj("count" to all.size, "per_page" to perPage, "page" to pageNo,
            "next" to (pageNo + 1).takeIf { it <= pages }, "previous" to (pageNo - 1).takeIf { it >= 1 }, "total" to pages)
        return Response(200, JsonObject().apply {
            add(key, jsonArray(slice))
            add("pagination", pagination)
            addProperty("count", slice.size)
            addProperty("total", all.size)
            add("_links", obj("self" to obj("href" to r.rawPath + "?page=$pageNo"),
                "next" to obj("href" to (if (pageNo < pages) r.rawPath + "?page=${pageNo + 1}" else null))))
            extra()
        })
    }

    private fun copyOf(o: JsonObject, vararg drop: String) = o.deepCopy().apply { drop.forEach { remove(it) } }

    // endregion

    // region rendering

    private fun common(o: JsonObject, path: String) = o.apply {
        addProperty("site_id", store.siteId)
        addProperty("page_url", "$baseUrl/$path")
        if (!has("created_at")) addProperty("created_at", Store.formatDate(store.startedAt))
        if (!has("updated_at")) add("updated_at", get("created_at"))
        if (!has("description")) addProperty("description", "")
    }

    fun renderVideo(v: JsonObject): JsonObject {
        val id = v.get("id").asLong
        return common(copyOf(v, "files", "geo_blocked_countries", "live_starts_in_seconds", "live_ends_in_seconds"), "videos/$id").apply {
            addProperty("type", "video")
            add("product_ids", jsonArray(store.productIdsOf(Ref(Kind.VIDEO, id)).map { com.google.gson.JsonPrimitive(it) }))
            addProperty("canonical_collection_id", store.canonicalCollectionOf(id)?.get("id")?.asLong)
            if (!has("duration")) add("duration", obj("seconds" to 0))
            liveState(v)?.let { (status, scheduledAt) ->
                addProperty("live_video", true)
                addProperty("live_status", status)
                addProperty("scheduled_at", Store.formatDate(scheduledAt))
            }
            // an episode names its series and its place in it; other videos their first collection
            val parent = store.canonicalCollectionOf(id)
            if (parent != null) {
                val meta = getAsJsonObject("metadata") ?: JsonObject().also { add("metadata", it) }
                val seasonRef = Ref(Kind.COLLECTION, parent.get("id").asLong)
                val series = store.parentsOf(seasonRef).firstOrNull { parent.str("type") == "season" && it.str("type") == "series" }
                val top = series ?: parent
                meta.addProperty("parent_id", top.get("id").asLong)
                meta.addProperty("parent_name", top.str("title"))
                if (series != null) {
                    meta.add("series", obj("id" to series.get("id").asLong))
                    meta.add("season", obj("number" to store.children(series).filter { it.kind == Kind.COLLECTION }.indexOf(seasonRef) + 1,
                        "episode_number" to store.children(parent).filter { it.kind == Kind.VIDEO }.indexOf(Ref(Kind.VIDEO, id)) + 1))
                }
            }
            add("_links", obj("self" to obj("href" to "$baseUrl/videos/$id"), "files" to obj("href" to "$baseUrl/videos/$id/files"),
                "comments" to obj("href" to "$baseUrl/videos/$id/comments")))
        }
    }

    /** Live status from the seed's start/end offsets (seconds from server start). */
    private fun liveState(v: JsonObject): Pair<String, Date>? {
        val starts = v.get("live_starts_in_seconds")?.asLong ?: return null
        val ends = v.get("live_ends_in_seconds")?.asLong
        val start = Date(store.startedAt.time + starts * 1000)
        val now = Date()
        val status = when {
            now.before(start) -> "pending"
            ends == null || now.before(Date(store.startedAt.time + ends * 1000)) -> "started"
            else -> "ended"
        }
        return status to start
    }

    fun renderCollection(c: JsonObject): JsonObject {
        val id = c.get("id").asLong
        val children = store.children(c)
        val videos = store.videosUnder(c)
        return common(copyOf(c, "items", "store_types"), "collections/$id").apply {
            if (!has("type")) addProperty("type", "")
            addProperty("items_count", children.size)
            addProperty("videos_count", children.count { it.kind == Kind.VIDEO })
            addProperty("files_count", children.count { it.kind == Kind.EXTRA })
            addProperty("seasons_count", children.count { it.kind == Kind.COLLECTION && store.get(Kind.COLLECTION, it.id)?.str("type") == "season" })
            if (c.str("type") in setOf("series", "season")) addProperty("episodes_count", videos.size)
            addProperty("has_free_videos", videos.any { store.get(Kind.VIDEO, it)?.let(store::isFreeVideo) == true })
            val seconds = videos.sumOf { store.get(Kind.VIDEO, it)?.getAsJsonObject("duration")?.get("seconds")?.asLong ?: 0 }
            add("duration", obj("seconds" to seconds))
        }
    }

    fun renderProduct(p: JsonObject): JsonObject {
        val id = p.get("id").asLong
        return common(copyOf(p, "items", "type"), "products/$id").apply {
            addProperty("type", "product")
            addProperty("product_type", p.str("type"))
            addProperty("items_count", store.children(p).size)
            if (!has("preorder")) add("preorder", obj("enabled" to false, "release_date" to null))
        }
    }

    fun renderLiveEvent(e: JsonObject): JsonObject {
        val id = e.get("id").asLong
        val videos = store.videosOfLiveEvent(id).mapNotNull { store.get(Kind.VIDEO, it) }
        // the stream on air, else the next one scheduled, else the last one that ended
        val states = videos.mapNotNull { v -> liveState(v)?.let { v to it } }
        val latest = states.firstOrNull { it.second.first == "started" }
            ?: states.filter { it.second.first == "pending" }.minByOrNull { it.second.second }
            ?: states.maxByOrNull { it.second.second }
        return common(copyOf(e), "live_events/$id").apply {
            addProperty("type", "live_event")
            addProperty("items_count", videos.size)
            add("product_ids", jsonArray(store.productIdsOf(Ref(Kind.LIVE_EVENT, id)).map { com.google.gson.JsonPrimitive(it) }))
            add("latest_video", latest?.let { (v, state) -> obj("id" to v.get("id").asLong, "live_status" to state.first, "scheduled_at" to state.second) })
        }
    }

    fun renderExtra(x: JsonObject): JsonObject {
        val id = x.get("id").asLong
        return common(copyOf(x, "url"), "extras/$id").apply {
            addProperty("type", "file")
            if (!has("format")) addProperty("format", x.str("url")?.substringAfterLast('.', "")?.takeIf { it.length in 1..5 })
            add("product_ids", jsonArray(store.productIdsOf(Ref(Kind.EXTRA, id)).map { com.google.gson.JsonPrimitive(it) }))
            add("_links", obj("self" to obj("href" to "$baseUrl/extras/$id"), "download" to obj("href" to "$baseUrl/extras/$id/download")))
        }
    }

    private fun render(ref: Ref): JsonObject = store.get(ref.kind, ref.id)!!.let {
        when (ref.kind) {
            Kind.VIDEO -> renderVideo(it)
            Kind.COLLECTION -> renderCollection(it)
            Kind.PRODUCT -> renderProduct(it)
            Kind.LIVE_EVENT -> renderLiveEvent(it)
            Kind.EXTRA -> renderExtra(it)
        }
    }

    /** {"entity_type", "entity"} as ItemsDeserializer reads it. */
    private fun wrap(ref: Ref): JsonObject = obj("entity_type" to ref.kind.entityType, "entity" to render(ref))

    private fun wrapPurchase(p: Purchase): JsonObject = wrap(Ref(Kind.PRODUCT, p.productId)).apply {
        addProperty("product_id", p.productId)
        addProperty("purchase_type", p.type)
        addProperty("purchased_at", Store.formatDate(p.purchasedAt))
        addProperty("expires_at", p.expiresAt?.let { Store.formatDate(it) })
        addProperty("access", if (p.active(Date())) "active" else "expired")
        addProperty("source", p.source)
    }

    private fun avatar(c: Customer) = obj("small" to null, "medium" to null, "large" to null, "extra_large" to null, "source" to null, "blurred" to null)

    fun renderCustomer(c: Customer): JsonObject = obj(
        "id" to c.id.toString(), "name" to c.name, "email" to c.email, "username" to c.name,
        "has_password" to (c.password != null), "sso_id" to null,
        "thumbnail" to avatar(c), "avatar" to avatar(c),
        "created_at" to c.createdAt, "updated_at" to c.updatedAt, "settings" to c.settings,
        "_links" to obj("self" to obj("href" to "$baseUrl/customers/${c.id}")),
    )

    private fun tokenJson(s: Session) = obj(
        "access_token" to s.accessToken, "token_type" to "bearer",
        "expires_in" to (s.expiresAt.time - System.currentTimeMillis()) / 1000, "refresh_token" to s.refreshToken,
        "scope" to "public", "created_at" to s.createdAt.time / 1000,
    )

    // endregion

    // region site, billing, push

    private fun siteConfig(r: Request): JsonObject {
        if (r.siteId == null) throw ApiError(404, 404, "Site not found")
        return copyOf(store.site.getAsJsonObject("config")).apply {
            addProperty("id", store.siteId)
            val products = store.all(Kind.PRODUCT)
            addProperty("has_packages", products.any { it.str("type") != "subscription" && it.str("type") != "free_subscription" })
            addProperty("has_only_presale_packages", products.filter { it.str("type") == "tvod" }
                .let { it.isNotEmpty() && it.all { p -> p.getAsJsonObject("preorder")?.get("enabled")?.asBoolean == true } })
        }
    }

    private fun productIdFromUri(uri: String?): Long =
        uri?.substringAfterLast("/products/")?.trimEnd('/')?.toLongOrNull() ?: throw ApiError(422, 422, "Missing or invalid product")

    /** A receipt finds the customer a purchase with the same purchase token was recorded for. */
    private fun findByBilling(r: Request): Response {
        val body = r.json ?: throw ApiError(400, 400, "JSON body expected")
        val productId = productIdFromUri(body.str("product"))
        val token = body.getAsJsonObject("billing")?.str("purchase_token") ?: throw ApiError(422, 422, "Missing billing receipt")
        val customer = store.customers.values.firstOrNull { c -> c.purchases.any { it.productId == productId && it.receiptToken == token } }
            ?: throw ApiError(404, 404, "No customer for this receipt")
        val session = store.newSession(customer, r.header("User-Agent") ?: "unknown")
        return Response(200, obj("id" to customer.id, "name" to customer.name, "email" to customer.email,
            "created_at" to customer.createdAt, "updated_at" to customer.updatedAt, "_embedded" to obj("oauth_token" to tokenJson(session))))
    }

    /**
     * Free products are associated on request. A paid product needs a receipt that the store
     * verifies; no store can be reached here, so a receipt is only accepted when it is one already
     * recorded for this customer (a purchase recorded by test code).
     */
    private fun associateProduct(r: Request, customerId: String): Response {
        val customer = customerFor(r, customerId)
        val body = r.json ?: throw ApiError(400, 400, "JSON body expected")
        val productId = productIdFromUri(body.str("product") ?: body.str("product_url") ?: body.str("productUrl"))
        val product = store.get(Kind.PRODUCT, productId) ?: throw ApiError(404, 404, "Product not found")
        val token = body.getAsJsonObject("billing")?.str("purchase_token")
        when {
            store.isFreeProduct(product) -> store.recordPurchase(customer.id, productId, "registration", "api")
            token != null && customer.purchases.any { it.productId == productId && it.receiptToken == token } -> Unit
            else -> throw ApiError(402, 402, "Receipt could not be verified")
        }
        return Response(200, obj("product_ids" to jsonArray(store.ownedProductIds(customer).map { com.google.gson.JsonPrimitive(it) })))
    }

    private fun pushSubscription(r: Request): Response {
        val body = r.json ?: throw ApiError(400, 400, "JSON body expected")
        if (body.str("device_token") == null) throw ApiError(422, 422, "device_token is required")
        store.pushSubscriptions.removeAll { it.str("device_token") == body.str("device_token") }
        store.pushSubscriptions.add(body)
        return Response(201, body)
    }

    // endregion

    // region OAuth and account

    private fun oauthToken(r: Request): Response {
        val device = r.header("User-Agent") ?: "unknown"
        // A missing grant_type is read as refresh_token when a refresh_token parameter is sent,
        // and as password otherwise. A bare "device_code" grant is accepted alongside the URN,
        // with its code read from device_code or code. RFC 6749, by contrast, makes grant_type
        // required, and RFC 8628 names only the URN grant with a device_code parameter.
        return when (val grant = r.param("grant_type") ?: if (r.param("refresh_token") != null) "refresh_token" else "password") {
            "password" -> {
                val email = r.param("username", "email") ?: throw ApiError(400, 400, "username is required")
                val customer = store.customerByEmail(email)
                if (customer == null || customer.password == null || customer.password != r.param("password"))
                    throw ApiError(401, 401, "Invalid email or password")
                Response(200, tokenJson(store.newSession(customer, device)))
            }
            "refresh_token" -> {
                val old = store.sessions.values.firstOrNull { it.refreshToken == r.param("refresh_token") }
                    ?: throw ApiError(401, 401, "Invalid refresh token")
                store.sessions.remove(old.accessToken)
                val customer = store.customers[old.customerId] ?: throw ApiError(401, 401, "Customer no longer exists")
                Response(200, tokenJson(store.newSession(customer, old.device)))
            }
            "authorization_code" -> {
                // SSO: a code from /oauth/authorize, for the same redirect URI, proven with its PKCE verifier
                val code = store.authorizationCodes[r.param("code")]
                    ?.takeIf { !it.used && it.expiresAt.after(Date()) && (it.redirectUri == null || it.redirectUri == r.param("redirect_uri")) }
                    ?: throw ApiError(400, 400, "Invalid authorization code")
                val verifier = r.param("code_verifier")
                val proven = when {
                    code.challenge == null -> true
                    verifier == null -> false
                    code.challengeMethod.equals("S256", true) -> java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(
                        java.security.MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())) == code.challenge
                    else -> verifier == code.challenge
                }
                if (!proven) throw ApiError(400, 400, "Invalid code verifier")
                code.used = true
                Response(200, tokenJson(store.newSession(store.customers[code.customerId] ?: throw ApiError(400, 400, "Customer no longer exists"), device)))
            }
            "urn:ietf:params:oauth:grant-type:device_code", "device_code" -> deviceCodeToken(r, r.param("device_code", "code") ?: "")
            else -> throw ApiError(400, 400, "Unsupported grant_type $grant")
        }
    }

    /**
     * The sign-in page of the SSO flow (AppAuth opens it): with `email` and `password` (or
     * `intent=register` for a new account) it redirects to redirect_uri with a one-time code and
     * the state; without them it answers a small form that posts back here.
     */
    private fun authorize(r: Request): Response {
        val redirectUri = r.param("redirect_uri") ?: throw ApiError(400, 400, "redirect_uri is required")
        val email = r.param("email")
        val password = r.param("password")
        if (email == null || password == null) {
            val hidden = (r.query + r.form).filterKeys { it != "email" && it != "password" }.entries.joinToString("") { (k, v) ->
                "<input type=\"hidden\" name=\"${html(k)}\" value=\"${html(v)}\">"
            }
            return Response(200, html = "<!doctype html><title>Sign in</title><form method=\"post\" action=\"$baseUrl/oauth/authorize\">$hidden" +
                "<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>")
        }
        val customer = if (r.param("intent") == "register") {
            val created = signUp(r).body!!.asJsonObject
            store.customers[created.get("id").asString.toLong()]!!
        } else {
            store.customerByEmail(email)?.takeIf { it.password != null && it.password == password } ?: throw ApiError(401, 401, "Invalid email or password")
        }
        val code = AuthorizationCode(store.token(16), customer.id, r.param("client_id"), redirectUri, r.param("code_challenge"),
            r.param("code_challenge_method"), Date(System.currentTimeMillis() + 600_000))
        store.authorizationCodes[code.code] = code
        val state = r.param("state")?.let { "&state=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: ""
        val location = redirectUri + (if ('?' in redirectUri) "&" else "?") + "code=${code.code}$state"
        return Response(302, obj("redirect" to location), location = location)
    }

    private fun html(text: String) = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")

    /** The SSO sign-out page: ends the web session; the app's own tokens are revoked separately. */
    private fun logout(r: Request): Response = Response(200, obj("signed_out" to true, "app_redirect" to (r.param("app_redirect") == "1")))

    private fun newDeviceCode(r: Request): Response {
        val ttl = store.setting("device_code_ttl_seconds", 600)
        val userCode = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[store.token(1).toInt(16) % 32] }.joinToString("")
        val code = DeviceCode(store.token(), userCode, Date(System.currentTimeMillis() + ttl * 1000))
        store.deviceCodes[code.deviceCode] = code
        return Response(200, obj("device_code" to code.deviceCode, "user_code" to code.userCode,
            "verification_uri" to "$baseUrl/activate", "expires_in" to ttl, "interval" to store.setting("device_code_interval_seconds", 5)))
    }

    /** Pending (400 authorization_pending) until a signed-in customer enters the user code. */
    private fun deviceCodeToken(r: Request, deviceCode: String): Response {
        val code = store.deviceCodes[deviceCode] ?: throw ApiError(400, 400, "Invalid device code")
        if (code.expiresAt.before(Date())) return Response(400, obj("error" to "expired_token", "code" to 400, "message" to "Device code expired"))
        val customerId = code.customerId
            ?: return Response(400, obj("error" to "authorization_pending", "code" to 400, "message" to "Authorization pending"))
        if (code.used) throw ApiError(400, 400, "Device code already used")
        code.used = true
        return Response(200, tokenJson(store.newSession(store.customers[customerId]!!, r.header("User-Agent") ?: "tv")))
    }

    /** The verification page's form: user_code, by a signed-in customer or with email and password. */
    private fun activateDeviceCode(r: Request): Response {
        val customer = optionalMe(r) ?: r.param("email", "username")?.let(store::customerByEmail)
            ?.takeIf { it.password != null && it.password == r.param("password") }
            ?: throw ApiError(401, 401, "Sign in to activate a device")
        val userCode = r.param("user_code", "code")?.uppercase() ?: throw ApiError(400, 400, "user_code is required")
        val code = store.deviceCodes.values.firstOrNull { it.userCode == userCode && it.expiresAt.after(Date()) && it.customerId == null }
            ?: throw ApiError(404, 404, "Unknown or expired code")
        code.customerId = customer.id
        return Response(200, obj("activated" to true, "user_code" to userCode))
    }

    /** Answered with 405 and the status URL to poll, which the app treats as "link sent". */
    private fun newMagicLink(r: Request): Response {
        val email = r.param("email") ?: throw ApiError(400, 400, "email is required")
        val customer = store.customerByEmail(email) ?: throw ApiError(404, 404, "No account for this email")
        val link = MagicLink(store.token(), customer.id, Date(System.currentTimeMillis() + store.setting("magic_link_ttl_seconds", 900) * 1000))
        store.magicLinks[link.id] = link
        val statusUrl = "$baseUrl/v1/login/magic_link/${link.id}/status"
        return Response(405, obj("result" to obj("type" to "magic_link", "status_url" to statusUrl), "status_url" to statusUrl))
    }

    private fun magicLinkStatus(id: String): Response {
        val link = store.magicLinks[id] ?: throw ApiError(404, 404, "Unknown link")
        if (link.expiresAt.before(Date())) throw ApiError(410, 410, "Link expired")
        if (!link.confirmed) return Response(202, obj("status" to "pending"))
        if (link.used) throw ApiError(410, 410, "Link already used")
        link.used = true
        return Response(200, tokenJson(store.newSession(store.customers[link.customerId]!!, "magic link")))
    }

    /** The link the e-mail would carry; opening it confirms the sign-in. */
    private fun confirmMagicLink(id: String): Response {
        val link = store.magicLinks[id]?.takeIf { it.expiresAt.after(Date()) } ?: throw ApiError(404, 404, "Unknown or expired link")
        link.confirmed = true
        return Response(200, obj("confirmed" to true))
    }

    private fun revoke(r: Request, others: Boolean): Response {
        val token = r.param("token") ?: r.bearer ?: throw ApiError(400, 400, "token is required")
        val session = store.sessions[token] ?: throw ApiError(401, 401, "Invalid token")
        if (others) store.sessions.values.removeAll { it.customerId == session.customerId && it.accessToken != token }
        else store.sessions.remove(token)
        return Response(200, obj("revoked" to true))
    }

    private fun expire(r: Request): Response {
        val token = r.param("token", "access_token") ?: r.bearer ?: throw ApiError(400, 400, "token is required")
        val session = store.sessions[token] ?: throw ApiError(401, 401, "Invalid token")
        session.expiresAt = Date(System.currentTimeMillis() - 1000)
        return Response(200, tokenJson(session))
    }

    private fun signUp(r: Request): Response {
        val email = r.param("email", "username")?.trim() ?: throw ApiError(422, 422, "email is required")
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) throw ApiError(422, 422, "Email is invalid")
        if (store.customerByEmail(email) != null) throw ApiError(422, 422, "Email has already been taken")
        val password = r.param("password")
        if (password != null && password.length < 6) throw ApiError(422, 422, "Password is too short (minimum is 6 characters)")
        val customer = Customer(store.newId(), email, password, r.param("name") ?: email.substringBefore('@'), Date())
        store.customers[customer.id] = customer
        return Response(201, renderCustomer(customer))
    }

    private fun forgotPassword(r: Request): Response {
        val email = r.param("email") ?: throw ApiError(400, 400, "email is required")
        // Answered the same for unknown addresses; only known ones get a reset recorded.
        store.customerByEmail(email)?.let { store.passwordResets.add(it.email) }
        return Response(200, obj("sent" to true))
    }

    private fun rename(r: Request): Response {
        val customer = me(r)
        val name = r.param("name", "display_name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(422, 422, "name is required")
        customer.name = name
        customer.updatedAt = Date()
        return Response(204)
    }

    private fun updateSettings(r: Request): Response {
        val customer = me(r)
        val body = r.json ?: JsonObject().apply { r.form.forEach { (k, v) -> addProperty(k, v) } }
        body.entrySet().forEach { (k, v) -> customer.settings.add(k, v) }
        customer.updatedAt = Date()
        return Response(200, renderCustomer(customer))
    }

    private fun deleteAccount(r: Request): Response {
        val customer = me(r)
        store.customers.remove(customer.id)
        store.sessions.values.removeAll { it.customerId == customer.id }
        store.streams.removeAll { it.customerId == customer.id }
        return Response(204)
    }

    private fun sessions(r: Request): Response {
        val customer = me(r)
        val current = r.bearer
        return Response(200, obj("sessions" to jsonArray(store.sessions.values.filter { it.customerId == customer.id }.map {
            obj("device" to it.device, "created_at" to it.createdAt, "current" to (it.accessToken == current))
        })))
    }

    private fun block(r: Request, customerId: String, blocked: Boolean): Response {
        val customer = me(r)
        val other = customerId.toLongOrNull()?.takeIf { it in store.customers } ?: throw ApiError(404, 404, "Customer not found")
        if (blocked) customer.blocked.add(other) else customer.blocked.remove(other)
        return Response(204)
    }

    // endregion

    // region per-customer lists

    private fun productIds(r: Request, customerId: String): Response =
        Response(200, obj("product_ids" to jsonArray(store.ownedProductIds(customerFor(r, customerId)).map { com.google.gson.JsonPrimitive(it) })))

    private fun userProducts(r: Request, customerId: String, subscriptionsOnly: Boolean): Response {
        val customer = customerFor(r, customerId)
        val purchases = customer.purchases.filter {
            !subscriptionsOnly || store.get(Kind.PRODUCT, it.productId)?.str("type") in setOf("subscription", "free_subscription")
        }.sortedByDescending { it.purchasedAt }
        return page(r, purchases.map(::wrapPurchase), key = "products")
    }

    private fun refOf(type: String?, id: Long?): Ref? {
        val kind = type?.let(Kind::of) ?: return null
        return id?.takeIf { store.get(kind, it) != null }?.let { Ref(kind, it) }
    }

    private fun watchlist(r: Request, customerId: String): Response {
        val customer = customerFor(r, customerId)
        val type = r.param("entity_type")
        val id = r.param("entity_id")?.toLongOrNull()
        val entries = customer.myList.map { it.first }.filter { ref ->
            (type == null || ref.kind.entityType == type) && (id == null || ref.id == id)
        }.filter { store.get(it.kind, it.id) != null }
        return page(r, entries.map(::wrap))
    }

    /** Params as MyListManager sends them: one of video / live_event / collection = id. */
    private fun changeWatchlist(r: Request, add: Boolean): Response {
        val customer = me(r)
        val ref = listOf("video", "live_event", "collection").firstNotNullOfOrNull { key -> r.param(key)?.toLongOrNull()?.let { refOf(key, it) } }
            ?: refOf(r.param("entity_type", "type"), r.param("entity_id", "id")?.toLongOrNull())
            ?: throw ApiError(422, 422, "No item given, or the item does not exist")
        customer.myList.removeAll { it.first == ref }
        if (add) customer.myList.add(0, ref to Date())
        return Response(if (add) 201 else 204, if (add) obj("added" to true) else null)
    }

    private fun playStateJson(videoId: Long, s: JsonObject) = obj("video_id" to videoId).apply { s.entrySet().forEach { (k, v) -> if (k != "video_id") add(k, v) } }

    private fun playStates(r: Request, customerId: String?): Response {
        val customer = customerFor(r, customerId ?: "me")
        val ids = (r.param("video_ids", "video_id", "ids") ?: "").split(',').mapNotNull { it.trim().toLongOrNull() }
        val states = customer.playStates.filter { ids.isEmpty() || it.key in ids }.map { (id, s) -> playStateJson(id, s) }
        return Response(200, obj("play_states" to jsonArray(states)))
    }

    /** One play state (form or JSON) or {"play_states": [...]}; the newest timestamp wins. */
    private fun savePlayStates(r: Request, customerId: String?): Response {
        val customer = customerFor(r, customerId ?: "me")
        val incoming: List<JsonObject> = when {
            r.jsonBody?.isJsonArray == true -> r.jsonBody.asJsonArray.map { it.asJsonObject }
            r.json?.has("play_states") == true -> r.json.getAsJsonArray("play_states").map { it.asJsonObject }
            r.json != null -> listOf(r.json)
            else -> listOf(JsonObject().apply { r.form.forEach { (k, v) -> addProperty(k, v) } })
        }
        return Response(200, obj("play_states" to jsonArray(incoming.map { recordPlayState(customer, it) })))
    }

    /** Keeps a play state (timecode and duration in seconds) unless a newer one is stored; 95% counts as completed. */
    private fun recordPlayState(customer: Customer, s: JsonObject): JsonObject {
        val videoId = s.long("video_id") ?: throw ApiError(422, 422, "video_id is required")
        val video = store.get(Kind.VIDEO, videoId) ?: throw ApiError(404, 404, "video $videoId not found")
        val duration = s.long("duration")?.takeIf { it > 0 } ?: video.getAsJsonObject("duration")?.get("seconds")?.asLong ?: 0
        val timecode = (s.long("timecode") ?: 0).coerceIn(0, max(duration, 0))
        // milliseconds; a value in seconds (as some clients send) is scaled
        val timestamp = s.long("timestamp")?.let { if (it in 1 until 100_000_000_000L) it * 1000 else it } ?: System.currentTimeMillis()
        val existing = customer.playStates[videoId]
        if (existing == null || (existing.get("timestamp")?.asLong ?: 0) <= timestamp) {
            customer.playStates.remove(videoId)
            customer.playStates[videoId] = obj("timecode" to timecode, "duration" to duration,
                "completed" to (s.get("completed")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: (duration > 0 && timecode >= duration * 95 / 100)),
                "platform" to (s.str("platform") ?: "android"), "timestamp" to timestamp)
        }
        return playStateJson(videoId, customer.playStates[videoId]!!)
    }

    /**
     * The first-party analytics collector: every event is kept; a signed-in customer's video
     * events (video_id with timecode/duration, "ended" = completed) also move their play state,
     * and keep that device's stream alive for the concurrent-stream count.
     */
    private fun analytics(r: Request): Response {
        val body = r.jsonBody ?: throw ApiError(400, 400, "JSON body expected")
        val events = when {
            body.isJsonArray -> body.asJsonArray.toList()
            body.isJsonObject && body.asJsonObject.get("events")?.isJsonArray == true -> body.asJsonObject.getAsJsonArray("events").toList()
            else -> listOf(body)
        }
        val customer = optionalMe(r)
        // player events keep this device's stream counted
        r.bearer?.let { token -> store.streams.firstOrNull { it.accessToken == token }?.lastSeen = System.currentTimeMillis() }
        events.forEach { event ->
            store.analyticsEvents.add(event)
            val e = event.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            val videoId = e.long("video_id") ?: return@forEach
            if (customer == null || store.get(Kind.VIDEO, videoId) == null || e.long("is_live") == 1L || e.long("is_trailer") == 1L) return@forEach
            // a seek's start tells where the viewer came from; its end ("seeked") tells where they are
            if (e.str("name") == "seeking") return@forEach
            val ended = e.str("name") == "ended"
            val timecode = e.long("timecode") ?: 0
            if (timecode > 0 || ended) {
                recordPlayState(customer, obj("video_id" to videoId, "timecode" to timecode, "duration" to e.long("duration"),
                    "completed" to (if (ended) true else null), "platform" to e.str("platform"), "timestamp" to e.long("timestamp")))
            }
        }
        return Response(204)
    }

    /** Continue watching: started, unfinished videos, most recently played first. */
    private fun watching(r: Request, customerId: String): Response {
        val customer = customerFor(r, customerId)
        val refs = customer.playStates.entries
            .filter { (id, s) -> !(s.get("completed")?.asBoolean ?: false) && (s.get("timecode")?.asLong ?: 0) > 0 && store.get(Kind.VIDEO, id) != null }
            .sortedByDescending { it.value.get("timestamp")?.asLong ?: 0 }
            .map { Ref(Kind.VIDEO, it.key) }
        return page(r, refs.map(::wrap))
    }

    /** Where to resume a series, movie or playlist: the latest unfinished video, else the one after the last finished; 404 when nothing in it was played. */
    private fun resume(r: Request, customerId: String, collectionId: Long): Response {
        val customer = customerFor(r, customerId)
        val collection = store.get(Kind.COLLECTION, collectionId) ?: throw ApiError(404, 404, "collection $collectionId not found")
        r.param("type")?.let { if (it != collection.str("type")) throw ApiError(422, 422, "collection $collectionId is not a $it") }
        val videos = store.videosUnder(collection)
        val played = videos.mapNotNull { id -> customer.playStates[id]?.let { id to it } }
        val latest = played.maxByOrNull { it.second.get("timestamp")?.asLong ?: 0 }
        val target = when {
            latest == null -> throw ApiError(404, 404, "Nothing to resume in collection $collectionId")
            latest.second.get("completed")?.asBoolean != true -> latest.first
            else -> videos.getOrNull(videos.indexOf(latest.first) + 1) ?: latest.first
        }
        return page(r, listOfNotNull(target).map { wrap(Ref(Kind.VIDEO, it)) })
    }

    // endregion

    // region catalogue

    private fun storeTypeAllows(r: Request, c: JsonObject): Boolean {
        val storeType = r.param("store", "store_type") ?: return true
        val allowed = c.getAsJsonArray("store_types") ?: return true
        return allowed.any { it.asString == storeType }
    }

    private fun categories(r: Request): Response {
        val categories = store.all(Kind.COLLECTION).filter { it.str("type") == "category" && storeTypeAllows(r, it) }
            .sortedBy { it.get("position")?.asInt ?: Int.MAX_VALUE }
        return page(r, categories.map(::renderCollection), key = "categories") {
            addProperty("automatic_scroll", store.site.get("automatic_scroll")?.asBoolean ?: false)
        }
    }

    private fun products(r: Request): Response {
        val ids = r.param("id", "ids")?.split(',')?.mapNotNull { it.trim().toLongOrNull() }
        val type = r.param("type", "product_type")
        val list = store.all(Kind.PRODUCT).filter { p ->
            (ids == null || p.get("id").asLong in ids) &&
                (type == null || p.str("type") == type || (type == "subscription" && p.str("type") == "free_subscription"))
        }.let { l -> ids?.let { order -> l.sortedBy { order.indexOf(it.get("id").asLong) } } ?: l }
        return page(r, list.map { wrap(Ref(Kind.PRODUCT, it.get("id").asLong)) }, key = "products")
    }

    /** Children of a collection or product; live events only with include_events=1. */
    private fun itemsOf(r: Request, parent: JsonObject): List<Ref> {
        val withEvents = r.param("include_events") != "0"
        return store.children(parent).filter { withEvents || it.kind != Kind.LIVE_EVENT }
            .filter { it.kind != Kind.COLLECTION || storeTypeAllows(r, store.get(Kind.COLLECTION, it.id)!!) }
    }

    private fun sorted(r: Request, refs: List<Ref>): List<Ref> {
        fun field(ref: Ref, name: String) = store.get(ref.kind, ref.id)?.str(name) ?: ""
        fun released(ref: Ref) = store.get(ref.kind, ref.id)?.get("metadata")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.getAsJsonArray("release_dates")?.firstOrNull()?.asJsonObject?.str("date") ?: field(ref, "created_at")
        return when (r.param("sort_by", "sort")) {
            null, "", "position", "default" -> refs
            "alphabetical", "title" -> refs.sortedBy { field(it, "title").lowercase() }
            "newest", "created_at", "-created_at" -> refs.sortedByDescending { field(it, "created_at") }
            "oldest" -> refs.sortedBy { field(it, "created_at") }
            "release_date" -> refs.sortedByDescending(::released)
            else -> throw ApiError(400, 400, "Unknown sort ${r.param("sort_by", "sort")}")
        }
    }

    private fun collectionItems(r: Request, c: JsonObject): Response = page(r, sorted(r, itemsOf(r, c)).map(::wrap))

    /** A video as the requester may see it: 404 code 2000 where its country is geo-blocked. */
    private fun playable(r: Request, id: String): JsonObject {
        val video = entity(Kind.VIDEO, id)
        val country = r.country
        if (country != null && video.getAsJsonArray("geo_blocked_countries")?.any { it.asString.equals(country, true) } == true)
            throw ApiError(404, 2000, "This content is not available in your country")
        return video
    }

    /**
     * Who may play: geo rule, then access (free, or a product the customer owns), then the
     * concurrent-stream limit (403, code 5100, details.limit) counted over the customer's tokens
     * that fetched a stream within stream_ttl_seconds.
     */
    private fun authorizePlayback(r: Request, id: String, offline: Boolean): JsonObject {
        val video = playable(r, id)
        val session = session(r)
        val customer = session?.let { store.customers[it.customerId] }
        if (!store.canWatch(customer, video)) {
            // 403 with no token as with no access; a bad or expired token already gave 401 in session()
            throw ApiError(403, 403, if (customer == null) "Authentication required" else "A purchase is required to watch this video")
        }
        if (session != null && !offline) {
            val now = System.currentTimeMillis()
            val ttl = store.setting("stream_ttl_seconds", 60) * 1000
            store.streams.removeAll { now - it.lastSeen > ttl }
            val mine = store.streams.firstOrNull { it.accessToken == session.accessToken }
            val active = store.streams.filter { it.customerId == session.customerId }.map { it.accessToken }.toSet()
            val limit = store.setting("concurrent_stream_limit", 3).toInt()
            if (mine == null && active.size >= limit)
                throw ApiError(403, 5100, "Concurrent viewing limit exceeded", obj("limit" to limit))
            if (mine != null) mine.lastSeen = now else store.streams.add(Stream(session.customerId, session.accessToken, video.get("id").asLong, now))
        }
        return video
    }

    /** The streams and text tracks the player loads (the SDK's delivery call). */
    private fun delivery(r: Request, id: String): Response {
        val video = authorizePlayback(r, id, offline = false)
        val videoId = video.get("id").asLong
        val maxHeight = r.param("max_height")?.toIntOrNull()
        val streams = (video.getAsJsonArray("files") ?: JsonArray()).map { it.asJsonObject }.mapNotNull { f ->
            val height = f.str("quality")?.removeSuffix("p")?.toIntOrNull()
            if (maxHeight != null && height != null && height > maxHeight) return@mapNotNull null
            obj("url" to "$baseUrl/media/$videoId/${f.str("quality")}.${f.str("format") ?: "mp4"}", "method" to f.str("method"),
                "height" to height, "drm_license_url" to f.str("drm_license_url"))
        }
        val tracks = (video.getAsJsonArray("text_tracks") ?: JsonArray()).map { it.asJsonObject }.map { t ->
            obj("url" to t.str("vtt_url"), "label" to t.str("label"), "lang" to t.str("lang"), "type" to t.str("type"))
        }
        return Response(200, obj("streams" to jsonArray(streams), "text_tracks" to jsonArray(tracks), "ads_url" to video.str("ads_url")))
    }

    /** The files of a video (the app's download call; offline_license=true asks for a licence link). */
    private fun files(r: Request, id: String): Response {
        val video = authorizePlayback(r, id, offline = r.param("offline_license") == "true")
        val videoId = video.get("id").asLong
        val files = video.getAsJsonArray("files") ?: JsonArray()
        return Response(200, jsonArray(files.mapIndexed { i, f ->
            copyOf(f.asJsonObject).apply {
                if (!has("id")) addProperty("id", videoId * 100 + i)
                if (!has("created_at")) addProperty("created_at", Store.formatDate(store.startedAt))
                val source = "$baseUrl/media/$videoId/${get("quality")?.asString ?: i}.${get("format")?.asString ?: "mp4"}"
                add("_links", obj("self" to obj("href" to source), "video" to obj("href" to "$baseUrl/videos/$videoId"),
                    "source" to obj("href" to source),
                    "signature" to obj("href" to (if (r.param("offline_license") == "true") "$baseUrl/videos/$videoId/license" else null))))
            }
        }))
    }

    /** The videos after this one in its context (collection, product or live event; default: its first collection). */
    private fun upNext(r: Request, videoId: Long): Response {
        store.get(Kind.VIDEO, videoId) ?: throw ApiError(404, 404, "video $videoId not found")
        val contextId = r.param("context_id")?.toLongOrNull()
        val context = when (r.param("context_type")) {
            "product" -> contextId?.let { store.get(Kind.PRODUCT, it) }
            "live_event" -> null
            else -> contextId?.let { store.get(Kind.COLLECTION, it) }
        } ?: store.canonicalCollectionOf(videoId)?.let { season ->
            // a season's next videos continue into the series' following seasons
            store.parentsOf(Ref(Kind.COLLECTION, season.get("id").asLong)).firstOrNull { it.str("type") == "series" } ?: season
        }
        val videos = when {
            r.param("context_type") == "live_event" && contextId != null -> store.videosOfLiveEvent(contextId)
            context != null -> store.videosUnder(context)
            else -> emptyList()
        }
        val after = videos.indexOf(videoId).let { if (it < 0) videos else videos.drop(it + 1) }.filter { it != videoId }
        return page(r, after.map { wrap(Ref(Kind.VIDEO, it)) })
    }

    private fun liveEventVideos(r: Request, e: JsonObject): Response {
        val refs = store.videosOfLiveEvent(e.get("id").asLong).map { Ref(Kind.VIDEO, it) }
            .filter { store.get(Kind.VIDEO, it.id)?.let(::liveState)?.first == "ended" }
        return page(r, sorted(r, refs).map(::render), key = "videos")
    }

    /** LatestVideoLiveStatus: the event's latest video and its stream's state. */
    private fun liveStatus(e: JsonObject): JsonObject {
        val latest = renderLiveEvent(e).get("latest_video")?.takeIf { it.isJsonObject }?.asJsonObject
        return obj("latest_video_id" to (latest?.get("id")?.asLong ?: 0), "live_status" to latest?.get("live_status"),
            "scheduled_at" to latest?.get("scheduled_at"))
    }

    private fun extraDownload(r: Request, x: JsonObject): Response {
        val parentOk = store.all(Kind.COLLECTION).filter { c -> store.children(c).contains(Ref(Kind.EXTRA, x.get("id").asLong)) }
        val customer = optionalMe(r)
        val free = x.get("is_free")?.asBoolean == true
        val owned = customer?.let(store::ownedProductIds) ?: emptyList()
        val sellers = parentOk.flatMap { store.productIdsOf(Ref(Kind.COLLECTION, it.get("id").asLong)) }
        if (!free && sellers.none { it in owned }) throw ApiError(403, 403, "A purchase is required for this extra")
        return Response(200, obj("url" to (x.str("url") ?: "$baseUrl/media/extras/${x.get("id").asLong}"), "expires_in" to 3600))
    }

    // endregion

    // region comments

    private fun comment(id: String): Comment = id.toLongOrNull()?.let { store.comments[it] } ?: throw ApiError(404, 404, "Comment not found")

    private fun renderComment(c: Comment, viewer: Customer?): JsonObject {
        val author = store.customers[c.customerId]
        val replies = store.comments.values.filter { it.parentId == c.id && (viewer == null || it.customerId !in viewer.blocked) }
        return obj("id" to c.id, "video_id" to c.videoId, "content" to c.content, "comments_count" to replies.size,
            "created_at" to c.createdAt, "updated_at" to c.createdAt, "page_url" to "$baseUrl/comments/${c.id}", "site_id" to store.siteId,
            "_links" to obj("self" to obj("href" to "$baseUrl/comments/${c.id}"), "video" to obj("href" to "$baseUrl/videos/${c.videoId}")),
            "_embedded" to obj(
                "customer" to (author?.let { obj("id" to it.id.toString(), "name" to it.name, "username" to it.name,
                    "thumbnail" to avatar(it), "avatar" to avatar(it)) }
                    ?: obj("id" to "0", "name" to "", "username" to "", "avatar" to obj())),
                "comments" to jsonArray(replies.sortedBy { it.createdAt }.map { renderComment(it, viewer) })))
    }

    private fun listComments(r: Request, videoId: Long, parentId: Long?): Response {
        val video = store.get(Kind.VIDEO, videoId) ?: throw ApiError(404, 404, "video $videoId not found")
        if (video.get("comments_enabled")?.asBoolean != true) throw ApiError(403, 403, "Comments are disabled")
        val viewer = optionalMe(r)
        val list = store.comments.values.filter { it.videoId == videoId && it.parentId == parentId && (viewer == null || it.customerId !in viewer.blocked) }
            .sortedByDescending { it.createdAt }
        return page(r, list.map { renderComment(it, viewer) }, key = "comments")
    }

    /** Only customers who may watch the video may comment (403 otherwise). */
    private fun postComment(r: Request, videoId: Long, parentId: Long?): Response {
        val customer = me(r)
        val video = store.get(Kind.VIDEO, videoId) ?: throw ApiError(404, 404, "video $videoId not found")
        if (video.get("comments_enabled")?.asBoolean != true || !store.canWatch(customer, video)) throw ApiError(403, 403, "Not allowed to comment")
        val content = r.param("content")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(422, 422, "content is required")
        val comment = Comment(store.newId(), videoId, parentId, customer.id, content, Date())
        store.comments[comment.id] = comment
        return Response(201, renderComment(comment, customer))
    }

    private fun deleteComment(r: Request, id: String): Response {
        val customer = me(r)
        val c = comment(id)
        if (c.customerId != customer.id) throw ApiError(403, 403, "Only the author may delete a comment")
        store.comments.values.removeAll { it.id == c.id || it.parentId == c.id }
        return Response(204)
    }

    // endregion

    // region search

    private val filterNames = listOf("genres", "tags", "cast", "crew")

    private fun filterJson(name: String) = obj("value" to name, "label" to name.replaceFirstChar { it.uppercase() })

    /** Searchable metadata values of an entity, by filter name: names, and genre keywords. */
    private fun metadataValues(o: JsonObject, filter: String): List<String> {
        val list = o.getAsJsonObject("metadata")?.getAsJsonArray(filter) ?: return emptyList()
        return list.flatMap { e ->
            if (e.isJsonPrimitive) listOf(e.asString)
            else e.asJsonObject.let { listOfNotNull(it.str("name"), it.str("keyword")) }
        }
    }

    private fun searchable(types: List<String>): List<Ref> = types.flatMap { type ->
        when (type) {
            "video" -> store.all(Kind.VIDEO).filter { it.get("live_starts_in_seconds") == null }.map { Ref(Kind.VIDEO, it.get("id").asLong) }
            "live_event" -> store.all(Kind.LIVE_EVENT).map { Ref(Kind.LIVE_EVENT, it.get("id").asLong) }
            "series", "movie", "playlist", "season", "category" ->
                store.all(Kind.COLLECTION).filter { it.str("type") == type }.map { Ref(Kind.COLLECTION, it.get("id").asLong) }
            else -> throw ApiError(400, 400, "Unknown type $type")
        }
    }

    /** Matches title and descriptions (all words), or "key:value" against one metadata field. */
    private fun matches(o: JsonObject, query: String): Boolean {
        val q = query.trim()
        if (q.isEmpty()) return true
        val key = q.substringBefore(':', "")
        if (key.isNotEmpty() && (key in filterNames || key.removeSuffix("s") + "s" in filterNames)) {
            val field = if (key in filterNames) key else key.removeSuffix("s") + "s"
            return metadataValues(o, field).any { it.equals(q.substringAfter(':').trim(), ignoreCase = true) }
        }
        val text = listOf("title", "description", "short_description").mapNotNull { o.str(it) }.joinToString(" ").lowercase()
        return q.lowercase().split(Regex("\\s+")).all { it in text }
    }

    private fun filtered(r: Request, refs: List<Ref>): List<Ref> {
        val filters = (r.query + r.form).filterKeys { it.startsWith("filters[") }
            .mapKeys { it.key.removePrefix("filters[").removeSuffix("]") }
            .mapValues { e -> e.value.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() } }
        filters.keys.firstOrNull { it !in filterNames }?.let { throw ApiError(400, 400, "Unknown filter $it") }
        return refs.filter { ref ->
            val o = store.get(ref.kind, ref.id)!!
            filters.all { (name, values) -> values.isEmpty() || metadataValues(o, name).any { it.lowercase() in values } }
        }
    }

    private fun search(r: Request): Response {
        val query = r.param("query", "q") ?: ""
        val types = (r.param("types", "type") ?: "video,live_event,series,movie,playlist").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val refs = filtered(r, searchable(types)).filter { matches(store.get(it.kind, it.id)!!, query) }
        return page(r, refs.map(::wrap), key = "results")
    }

    private fun filterOptions(r: Request, name: String): Response {
        if (name !in filterNames) throw ApiError(404, 404, "Unknown filter $name")
        val counts = LinkedHashMap<String, Int>()
        (store.all(Kind.VIDEO) + store.all(Kind.COLLECTION) + store.all(Kind.LIVE_EVENT)).forEach { o ->
            o.getAsJsonObject("metadata")?.getAsJsonArray(name)?.mapNotNull { it.asJsonObject.str("name") }?.distinct()
                ?.forEach { counts[it] = (counts[it] ?: 0) + 1 }
        }
        return page(r, counts.entries.sortedBy { it.key.lowercase() }.map { obj("value" to it.key, "label" to it.key, "count" to it.value) }, key = "options")
    }

    /** The older search the content provider uses: plain items carrying "type", within a product when one is named. */
    private fun legacySearch(r: Request, types: List<String>): Response {
        val productId = r.param("product", "subscription")?.substringAfterLast('/')?.toLongOrNull()
        val inProduct = productId?.let { id -> store.get(Kind.PRODUCT, id)?.let { p ->
            val refs = store.children(p).toMutableSet()
            refs.addAll(store.videosUnder(p).map { Ref(Kind.VIDEO, it) })
            store.children(p).filter { it.kind == Kind.COLLECTION }.forEach { c ->
                refs.addAll(store.children(store.get(Kind.COLLECTION, c.id)!!).filter { it.kind == Kind.COLLECTION })
            }
            refs
        } }
        val refs = searchable(types).filter { (inProduct == null || it in inProduct) && matches(store.get(it.kind, it.id)!!, r.param("query", "q") ?: "") }
        val key = if (types == listOf("video")) "videos" else "collections"
        val answer = page(r, refs.map(::render), key = key).body!!.asJsonObject
        val list = answer.remove(key)
        return Response(200, answer.apply { add("_embedded", obj(key to list)) })
    }

    // endregion
}
