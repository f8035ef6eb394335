package tv.vhx.api

import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.Item
import io.reactivex.Single
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.vhx.VHXApplication
import tv.vhx.api.authentication.OAuthInterceptor
import tv.vhx.api.client.remote.interceptors.RetryInterceptor
import tv.vhx.api.client.remote.interceptors.VimeoOttHeadersInterceptor
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.authentication.AuthenticationResponse
import tv.vhx.api.models.authentication.OAuthToken
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.util.Branded

/**
 * The app's HTTP stack: one OkHttp client (OTT headers, bearer token with one refresh on 401,
 * retries of failed requests) and the Retrofit services on the API base URL that Preferences
 * holds (the setting QA's SwitchApiBaseUrl changes). [reset] rebuilds everything after the base
 * URL or the signed-in user changed.
 */
object RestClient {

    /**
     * Gson with the app's list deserializers: paged lists (ItemListPage), entity-wrapped item
     * lists and product lists.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeHierarchyAdapter(ItemListPage::class.java, ItemListPageDeserializer())
            .registerTypeAdapterFactory(ListDeserializersFactory)
            .registerTypeAdapter(CollectionType::class.java, stringAdapter(CollectionType.Converter()::fromString, CollectionType.Converter()::toString))
            .registerTypeAdapter(ThumbnailType::class.java, stringAdapter(ThumbnailType.Converter()::fromString, ThumbnailType.Converter()::toString))
            .create()
    }

    /** Reads and writes an enum through its converter, as the API spells it ("series", "2_3"). */
    private fun <T> stringAdapter(read: (String?) -> T?, write: (T?) -> String?) = object : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T?) {
            out.value(write(value))
        }

        override fun read(reader: JsonReader): T? =
            if (reader.peek() == JsonToken.NULL) read(null).also { reader.nextNull() } else read(reader.nextString())
    }

    private class Services(baseUrl: String, authBaseUrl: String) {
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(VimeoOttHeadersInterceptor())
            .addInterceptor(PreferencesOAuthInterceptor())
            .addInterceptor(RetryInterceptor())
            .build()

        private fun retrofit(url: String): Retrofit = Retrofit.Builder()
            .baseUrl(url.trimEnd('/') + "/")
            .client(okHttpClient)
            // Enqueued calls answer on the main thread, as Retrofit does on Android (elsewhere it uses OkHttp's threads).
            .callbackExecutor(ContextCompat.getMainExecutor(VHXApplication.context))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        private val api = retrofit(baseUrl)
        private val auth = retrofit(authBaseUrl)

        val apiServices: ApiServices = api.create(ApiServices::class.java)
        val apiServicesV2: ApiServicesV2 = api.create(ApiServicesV2::class.java)
        val publicApiServices: PublicApiServices = api.create(PublicApiServices::class.java)
        val authApiServices: AuthApiServices = auth.create(AuthApiServices::class.java)
    }

    @Volatile
    private var services: Services? = null

    private fun services(): Services =
        services ?: synchronized(this) {
            services ?: Services(baseUrl, authBaseUrl).also { services = it }
        }

    private val baseUrl: String
        get() = VHXApplication.preferences.baseUrl.trimEnd('/')

    /**
     * The sign-in host: the API host itself.
     */
    val authBaseUrl: String
        get() = baseUrl

    @get:JvmName("apiServicesProperty")
    val apiServices: ApiServices
        get() = services().apiServices

    fun getApiServices(): ApiServices = apiServices

    val apiServicesV2: ApiServicesV2
        get() = services().apiServicesV2

    @get:JvmName("publicApiServicesProperty")
    internal val publicApiServices: PublicApiServices
        get() = services().publicApiServices

    internal fun getPublicApiServices(): PublicApiServices = publicApiServices

    @get:JvmName("authApiServicesProperty")
    val authApiServices: AuthApiServices
        get() = services().authApiServices

    fun getAuthApiServices(): AuthApiServices = authApiServices

    /**
     * Starts the device-code sign-in (TV).
     */
    fun authenticateByCode(): Single<CodeResponse> = authApiServices.authenticateByCode()

    /**
     * Asks for a sign-in link by mail. The server answers 405 with the status URL to poll, which
     * the caller turns into a MagicLink result.
     */
    fun authenticateWithLink(email: String): Single<AuthenticationResponse.Result> =
        publicApiServices.authenticateWithLink("$authBaseUrl/v1/oauth/magic_link", email)
            .map { it.result ?: throw IllegalStateException("No authentication result") }

    /**
     * The URL to download an extra file from.
     */
    fun getExtraDownloadUrl(file: ExtraFile): Single<String> =
        apiServicesV2.getExtraDownload((file.siteId ?: Branded.siteId.toLong()).toString(), file.id)
            .map { it.get("url")?.takeIf { url -> !url.isJsonNull }?.asString ?: throw IllegalStateException("No download URL") }

    /**
     * Drops the clients, so the next call builds them on the current base URL and token; the OTT
     * client is set up again on them. Calls already made on the old clients run to their end (a
     * sign-out's token revoke among them).
     */
    fun reset() {
        synchronized(this) {
            services?.okHttpClient?.connectionPool?.evictAll()
            services = null
        }
        // The OTT client calls through these services, on the base URL: it follows them.
        OttClient.init(
            authTokenProvider = { VHXApplication.preferences.priorityOAuthToken?.accessToken },
            applicationId = Branded.siteId.toString(),
            baseUrl = VHXApplication.preferences.baseUrl,
            ottApiService = apiServicesV2,
            ottClientVersion = VimeoOttHeadersInterceptor.xOttHeaderValue
        )
    }

    private const val TIMEOUT_SECONDS = 30L

    /**
     * Bearer token of Preferences (the signed-in one, else the public one); on 401 the token is
     * refreshed once through the auth API and stored where it came from.
     */
    private class PreferencesOAuthInterceptor : OAuthInterceptor() {

        override fun getOAuthToken(): OAuthToken? = VHXApplication.preferences.priorityOAuthToken

        override fun refreshToken(invalidToken: OAuthToken): OAuthToken? {
            val refreshToken = invalidToken.refreshToken ?: return null
            val response = authApiServices.refreshToken(refreshToken).execute()
            val token = response.body()?.takeIf { response.isSuccessful } ?: return null
            VHXApplication.preferences.let { preferences ->
                if (preferences.privateOAuthToken?.accessToken == invalidToken.accessToken) {
                    preferences.privateOAuthToken = token
                } else {
                    preferences.publicOAuthToken = token
                }
            }
            return token
        }

        override fun clearToken() {
            VHXApplication.preferences.privateOAuthToken = null
        }
    }

    /**
     * Reads List<Item> fields with ItemsDeserializer and List<OTTProduct> fields with
     * ProductsDeserializer, whatever variance the declaration has.
     */
    private object ListDeserializersFactory : TypeAdapterFactory {

        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            if (!List::class.java.isAssignableFrom(type.rawType)) return null
            val elementType = (type.type as? ParameterizedType)?.actualTypeArguments?.firstOrNull()?.upperBound()
            val deserializer = when (elementType) {
                Item::class.java -> ItemsDeserializer()
                OTTProduct::class.java -> ProductsDeserializer()
                else -> return null
            }
            val delegate = gson.getDelegateAdapter(this, type)
            @Suppress("UNCHECKED_CAST")
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

                override fun read(reader: JsonReader): T {
                    val json = JsonParser.parseReader(reader)
                    if (json.isJsonNull) return null as T
                    return deserializer.deserialize(json, type.type, null) as T
                }
            }
        }

        private fun Type.upperBound(): Type = (this as? WildcardType)?.upperBounds?.firstOrNull() ?: this
    }
}
