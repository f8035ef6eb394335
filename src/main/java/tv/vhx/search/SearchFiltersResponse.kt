package tv.vhx.search

import com.google.gson.annotations.SerializedName

/**
 * Gson body of the site's search filters.
 */
data class SearchFiltersResponse(
    @field:SerializedName("filters")
    val filters: List<SearchFilter>
)
