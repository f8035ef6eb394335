// Stand-in for the maker's player SDK (com.vimeo.player.ott.api), written from this app's callers only.
package com.vimeo.player.ott.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.vimeo.player.core.Stream
import com.vimeo.player.ott.models.response.DeliveryResponse
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import java.io.IOException

/**
 * The OTT client: fetches videos, their live status and their streams through [OttApiService]
 * (the app's own Retrofit service), on the base URL given to [init]. HTTP errors come out as
 * Retrofit's HttpException, as from the app's own calls.
 *
 * The video JSON is read into the app's video model class, the concrete [OttVideo] that the app's
 * callers cast the result to ([VIDEO_MODEL_CLASS]).
 */
class OttClient private constructor(
    private val authTokenProvider: () -> String?,
    val applicationId: String,
    val baseUrl: String,
    private val ottApiService: OttApiService,
    val ottClientVersion: String,
) {

    @Volatile
    var userAgent: String? = null
        private set

    @Volatile
    var ottUserId: String? = null
        private set

    fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    fun setOttUserId(ottUserId: String?) {
        this.ottUserId = ottUserId
    }

    private val authorization: String?
        get() = authTokenProvider()?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }

    private fun url(path: String) = baseUrl.trimEnd('/') + "/" + path

    /** The video with this id, as the app's video model. */
    fun getOttVideo(videoId: Long): Single<OttVideo> = Single.fromCallable {
        gson.fromJson(videoJson(videoId), videoModelClass()) ?: throw IOException("Empty answer for video $videoId")
    }.subscribeOn(Schedulers.io())

    /** Callback form of [getOttVideo]; the listener is called on the main thread. */
    fun getOttVideo(videoId: Long, listener: FetchListener<OttVideo>) {
        getOttVideo(videoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onSuccess(it) }, { listener.onFailure(it) })
    }

    /** The current state of a live video's stream (an error for a video that is not live). */
    fun getLiveStatus(videoId: Long): Single<LiveStatus> = Single.fromCallable {
        val status = videoJson(videoId).get("live_status")
        gson.fromJson(status, LiveStatus::class.java) ?: throw NoSuchElementException("Video $videoId has no live status")
    }.subscribeOn(Schedulers.io())

    /**
     * The streams and text tracks of a video; blocking, for stream providers. Streams taller than
     * [maxHeight] are left out while a smaller one exists.
     */
    fun getDeliveryBlocking(videoId: Long, maxHeight: Int?): DeliveryResponse {
        val files = ottApiService.ottVideoFiles(url("videos/$videoId/files"), authorization, userAgent, ottClientVersion, ottUserId).body()
        val streams = (gson.fromJson(files, JsonArray::class.java) ?: JsonArray()).mapNotNull { file ->
            val obj = file.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            val url = obj.getAsJsonObject("_links")?.getAsJsonObject("source")?.get("href")?.takeIf { it.isJsonPrimitive }?.asString
                ?: return@mapNotNull null
            Stream(
                url = url,
                drmLicenseUrl = obj.get("drm_license_url")?.takeIf { it.isJsonPrimitive }?.asString,
                method = obj.get("method")?.takeIf { it.isJsonPrimitive }?.asString,
                height = obj.get("quality")?.takeIf { it.isJsonPrimitive }?.asString?.filter(Char::isDigit)?.toIntOrNull(),
            )
        }
        val capped = if (maxHeight == null) streams else streams.filter { (it.height ?: 0) <= maxHeight }
            .ifEmpty { streams.sortedBy { it.height ?: 0 }.take(1) }
        val textTracks = videoJson(videoId).getAsJsonArray("text_tracks")
        return DeliveryResponse(
            streams = capped,
            textTracks = textTracks?.let { gson.fromJson(it, Array<DeliveryResponse.DeliveryTextTrack>::class.java).toList() },
        )
    }

    private fun videoJson(videoId: Long): JsonObject {
        val body = ottApiService.ottVideo(url("videos/$videoId"), authorization, userAgent, ottClientVersion, ottUserId).body()
        return gson.fromJson(body, JsonObject::class.java) ?: throw IOException("Empty answer for video $videoId")
    }

    /** The answer's text; an HTTP error is thrown as Retrofit's [HttpException] (its error body unread). */
    private fun Call<ResponseBody>.body(): String {
        val response = execute()
        if (!response.isSuccessful) throw HttpException(response)
        return response.body()?.use { it.string() }.orEmpty()
    }

    companion object {
        /** The app's video model: the concrete class its callers cast fetched videos to. */
        const val VIDEO_MODEL_CLASS = "tv.vhx.api.models.video.Video"

        private val gson: Gson = Gson()

        @Suppress("UNCHECKED_CAST")
        private fun videoModelClass(): Class<out OttVideo> = Class.forName(VIDEO_MODEL_CLASS) as Class<out OttVideo>

        @Volatile
        private var current: OttClient? = null

        /** Sets up the client; called again when the base URL or the service changes. */
        @JvmStatic
        fun init(
            authTokenProvider: () -> String?,
            applicationId: String,
            baseUrl: String,
            ottApiService: OttApiService,
            ottClientVersion: String,
        ) {
            current = OttClient(authTokenProvider, applicationId, baseUrl, ottApiService, ottClientVersion).also { new ->
                current?.let { old ->
                    old.userAgent?.let { new.setUserAgent(it) }
                    new.setOttUserId(old.ottUserId)
                }
            }
        }

        /** The client set up by [init]. */
        @get:JvmName("instanceProperty")
        val instance: OttClient
            get() = current ?: throw IllegalStateException("OttClient.init has not been called")

        fun getInstance(): OttClient = instance
    }
}
