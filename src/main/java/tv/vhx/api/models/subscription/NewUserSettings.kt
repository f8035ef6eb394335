package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.JSONModel

/**
 * Settings chosen while creating an account, sent once the new customer is signed in.
 */
data class NewUserSettings(
    @SerializedName("marketing_opt_in")
    val marketingOptIn: Boolean? = null
) : JSONModel()
