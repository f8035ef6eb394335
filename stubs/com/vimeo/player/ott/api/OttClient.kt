// Stand-in for the maker's player SDK (com.vimeo.player.ott.api), written from this app's callers only.
package com.vimeo.player.ott.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.vimeo.player.ott.models.response.DeliveryResponse
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The OTT client: fetches videos, their live status and their streams through [OttApiService]
 * (the app's own Retrofit service), on the base URL given to [init].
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
        val json = ottApiService.ottVideo(url("videos/$videoId"), authorization, userAgent, ottClientVersion, ottUserId).bodyString()
        gson.fromJson(json, videoModelClass()) ?: throw OttApiException(200, "empty video")
    }.subscribeOn(Schedulers.io())

    /** Callback form of [getOttVideo]; the listener is called on the main thread. */
    fun getOttVideo(videoId: Long, listener: FetchListener<OttVideo>) {
        getOttVideo(videoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onSuccess(it) }, { listener.onFailure(it) })
    }

    /** The current state of a live video's stream. */
    fun getLiveStatus(videoId: Long): Single<LiveStatus> = Single.fromCallable {
        val json = ottApiService.ottVideoLiveStatus(url("videos/$videoId/live_status"), authorization, userAgent, ottClientVersion, ottUserId).bodyString()
        val status = gson.fromJson(json, JsonObject::class.java)?.get("live_status")
        gson.fromJson(status, LiveStatus::class.java) ?: throw OttApiException(200, "no live status")
    }.subscribeOn(Schedulers.io())

    /** The streams of a video; blocking, for stream providers. [maxHeight] limits the quality. */
    fun getDeliveryBlocking(videoId: Long, maxHeight: Int?): DeliveryResponse {
        val json = ottApiService.ottVideoDelivery(url("videos/$videoId/delivery"), maxHeight, authorization, userAgent, ottClientVersion, ottUserId).bodyString()
        return gson.fromJson(json, DeliveryResponse::class.java) ?: throw OttApiException(200, "empty delivery")
    }

    private fun Call<ResponseBody>.bodyString(): String {
        val response = execute()
        if (!response.isSuccessful) {
            throw OttApiException(response.code(), response.errorBody()?.use { it.string() })
        }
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
