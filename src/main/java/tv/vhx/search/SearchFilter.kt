package tv.vhx.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A search filter of the site, e.g. a genre: value is the name the API takes, label the one shown.
 */
data class SearchFilter(
    @SerializedName("value")
    val value: String,
    @SerializedName("label")
    val label: String
) : Serializable
