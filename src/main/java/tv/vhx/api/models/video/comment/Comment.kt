/*
 * Models a video comment with its author and nested replies, parsed by Gson and exposed through
 * the player's Item interface so it can be shown like other items. Author fields are read through
 * the embedded customer, title maps to the author's name and description maps to the comment text.
 * To cross a Parcel, it is written as its own JSON and parsed back with Gson.
 */
package tv.vhx.api.models.video.comment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.Thumbnail
import com.vimeo.player.ott.models.Thumbnails

import java.util.Date

import kotlin.text.Charsets

import tv.vhx.api.models.JSONModel

data class Comment(
        @SerializedName("_links")
        var links: CommentLinks,
        @SerializedName("id")
        override val id: Long,
        @SerializedName("_embedded")
        private var embedded: CommentEmbedded,
        @SerializedName("video_id")
        val videoId: Int,
        @SerializedName("content")
        var content: String,
        @SerializedName("comments_count")
        var numberOfReplies: Int,
        @SerializedName("created_at")
        override val createdAt: Date,
        @SerializedName("updated_at")
        override val updatedAt: Date,
        @SerializedName("page_url")
        override val pageUrl: String?,
        @SerializedName("site_id")
        override val siteId: Long?
) : JSONModel(), Item, Parcelable {

    override val playbackFeatures: List<String>? = null
    override val thumbnails: Thumbnails?
        get() = null

    /**
     * True only when the embedded customer id is exactly the string "0".
     */
    val wasDeleted:Boolean
        get() = userId.equals("0")

    val userId: String
        get() = embedded.customer.id

    val userName: String
        get() = embedded.customer.userName

    val avatar: Thumbnail
        get() = embedded.customer.avatar

    override val title: String
        get() = userName

    override val description: String?
        get() = content

    /**
     * A missing replies array yields an empty list.
     */
    val replies: List<Comment>
        get() = embedded.comments ?: emptyList()

    // Parcelled as length-prefixed UTF-8 JSON
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Kotlin's toByteArray defaults to UTF-8, which matches the decoding in createFromParcel.
        val jsonBytes: ByteArray = this.toJsonFormat().toByteArray()
        parcel.writeInt(jsonBytes.size)
        parcel.writeByteArray(jsonBytes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            // The length must be read before the bytes, mirroring writeToParcel, so the array is
            // sized to exactly the bytes that were written.
            val byteArray: ByteArray = ByteArray(parcel.readInt()).apply {
                parcel.readByteArray(this)
            }
            return Gson().fromJson(String(byteArray, Charsets.UTF_8), Comment::class.java)
        }

        override fun newArray(size: Int): Array<out Comment?> {
            return arrayOfNulls(size)
        }
    }
}
