package tv.vhx.api.models

import com.google.gson.annotations.SerializedName

/**
 * Paging block of the list responses: [count] items in the whole list, [perPage] of them on this
 * page, the number of this [page] and of the [next] and [previous] ones (null at either end), and
 * the [total] number of pages.
 */
data class Pagination(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("per_page")
    val perPage: Int = 0,
    @SerializedName("page")
    val page: Int? = null,
    @SerializedName("next")
    val next: Int? = null,
    @SerializedName("previous")
    val previous: Int? = null,
    @SerializedName("total")
    val total: Int = 0
) {
    val current: Int
        get() = page ?: 1

    val hasNextPage: Boolean
        get() = next != null

    companion object {
        val empty = Pagination(0, 0, 1, null, null)
    }
}
