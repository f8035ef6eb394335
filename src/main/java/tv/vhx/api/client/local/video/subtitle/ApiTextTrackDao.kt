/*
 * Declares access to api_text_tracks. Saves and deletes are plain blocking calls, while lookups by
 * track id, by offline video id or of queued tracks return Single results.
 */
package tv.vhx.api.client.local.video.subtitle

import io.reactivex.Single
import tv.vhx.api.models.video.ApiTextTrack

/**
 * DAO of the api_text_tracks table (implemented by ApiTextTrackDao_Impl).
 */
interface ApiTextTrackDao {
    fun save(vararg apiTextTracks: ApiTextTrack)

    fun delete(offlineSubtitleId: String)

    fun deleteAll()

    fun get(apiTextTracksId: String): Single<ApiTextTrack>

    fun getByOfflineVideoId(offlineVideoId: Long): Single<List<ApiTextTrack>>

    fun getQueuedTextTracks(): Single<List<ApiTextTrack>>
}
