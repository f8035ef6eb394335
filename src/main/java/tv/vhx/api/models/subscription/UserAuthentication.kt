/*
 * Login request body that sends the email under the username key; password defaults to null, so a
 * body can be built from the email alone.
 */
package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.JSONModel

data class UserAuthentication(@SerializedName("username")
                              val email: String,
                              @SerializedName("password")
                              val password: String? = null) : JSONModel()
