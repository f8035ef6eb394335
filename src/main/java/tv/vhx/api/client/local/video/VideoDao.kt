package tv.vhx.api.client.local.video

import io.reactivex.Single
import tv.vhx.api.models.video.Video

/**
 * DAO of the videos table (implemented by VideoDao_Impl).
 */
interface VideoDao {
    fun save(video: Video)

    fun get(id: Long): Single<Video>

    fun getTitle(id: Long): String

    fun deleteAll()
}
