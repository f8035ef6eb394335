package tv.vhx.api.models

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Thumbnail

/**
 * This model holds the information of a user account.
 */
data class User(

        @SerializedName("id")
        val id: Long,

        @SerializedName("name")
        val name: String,

        @SerializedName("email")
        val email: String,

        @SerializedName("has_password")
        val hasPassword: Boolean,

        @SerializedName("thumbnail")
        val thumbnail: Thumbnail,

        @SerializedName("_embedded")
        val userEmbedded: UserEmbedded

) : JSONModel()
