package tv.vhx.api.models.authentication

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.JSONModel

/**
 * An OAuth 2 bearer token as the auth server returns it and as Preferences stores it.
 */
data class OAuthToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("scope")
    val scope: String,
    @SerializedName("created_at")
    val createdAt: Long? = null
) : JSONModel()
