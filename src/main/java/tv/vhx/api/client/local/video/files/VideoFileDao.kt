package tv.vhx.api.client.local.video.files

/**
 * DAO of the video_files table (implemented by VideoFileDao_Impl).
 */
interface VideoFileDao {
    fun deleteAll()
}
