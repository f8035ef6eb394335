package tv.vhx.api.models

import com.google.gson.annotations.SerializedName

/**
 * The "_links" block of a paged list.
 */
data class ListLinks(
    @SerializedName("self") val self: Link? = null,
    @SerializedName("first") val first: Link? = null,
    @SerializedName("prev") val prev: Link? = null,
    @SerializedName("next") val next: Link? = null,
    @SerializedName("last") val last: Link? = null
)
