package tv.vhx.api.models.resume

/**
 * Row of local_resume_info: the video to resume a collection (series, season...) from, and when
 * that was recorded (epoch milliseconds).
 */
data class LocalResumeInfo(
    val collectionId: Long,
    val videoId: Long,
    val updatedAt: Long
)
