/*
 * Holds one href of a paged list's links; it is null when absent.
 */
package tv.vhx.api.models

import com.google.gson.annotations.SerializedName

data class Link(@SerializedName("href") val href: String? = null)
