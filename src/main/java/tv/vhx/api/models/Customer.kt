package tv.vhx.api.models

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Thumbnail

/**
 * The signed-in customer (GET /sites/{siteId}/customer), also stored in the preferences.
 */
data class Customer(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("username")
    val userName: String = "",
    @SerializedName("sso_id")
    val ssoId: String? = null,
    @SerializedName("avatar")
    val avatar: Thumbnail = Thumbnail(null, null, null, null, null, null)
) : JSONModel()
