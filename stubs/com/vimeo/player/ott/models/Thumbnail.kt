// Stand-in for the maker's player SDK (com.vimeo.player.ott.models), written from this app's callers only.
package com.vimeo.player.ott.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** One picture in several sizes (URLs). */
@Parcelize
data class Thumbnail(
    @SerializedName("small") val small: String? = null,
    @SerializedName("medium") val medium: String? = null,
    @SerializedName("large") val large: String? = null,
    @SerializedName("extra_large") val extraLarge: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("blurred") val blurred: String? = null,
) : Parcelable
