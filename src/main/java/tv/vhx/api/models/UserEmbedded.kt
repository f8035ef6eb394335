package tv.vhx.api.models

import com.google.gson.annotations.SerializedName

/**
 * The "_embedded" block of a user account.
 */
data class UserEmbedded(
    @SerializedName("customer")
    val customer: Customer? = null
)
