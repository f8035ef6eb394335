package tv.vhx.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One choice of a search filter, e.g. "Comedy" for the genre filter.
 */
data class SearchFilterOption(
    @SerializedName("value")
    val value: String,
    @SerializedName("label")
    val label: String
) : Serializable
