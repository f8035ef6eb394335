/*
 * Gson model of a filter options answer: options under "options" and paging data under
 * "pagination", mapped onto fields.
 */
package tv.vhx.search

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.Pagination

data class SearchFilterOptionsResponse(@field:SerializedName("options")
                                       val options: List<SearchFilterOption>,
                                       @field:SerializedName("pagination")
                                       val pagination: Pagination)
