package tv.vhx.api.models.video

import com.google.gson.annotations.SerializedName

/**
 * Size of a video file: bytes, and the same already formatted for display ("1.2 GB").
 */
data class Size(
    @SerializedName("bytes") val bytes: Long? = null,
    @SerializedName("formatted") val formatted: String? = null
)
