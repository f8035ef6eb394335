// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** The descriptive data of a video or collection. Value equality, JSON round trip through Gson. */
data class Metadata(
    @SerializedName("cast") val cast: List<CastMember>? = null,
    @SerializedName("crew") val crew: List<CrewMember>? = null,
    @SerializedName("tags") val tags: List<Tag>? = null,
    @SerializedName("genres") val genres: List<Genre>? = null,
    @SerializedName("release_dates") val releaseDates: List<ReleaseDate>? = null,
    @SerializedName("ratings") val ratings: List<Rating>? = null,
    @SerializedName("advisories") val advisories: List<Advisor>? = null,
    @SerializedName("season") val season: Season? = null,
    @SerializedName("series") val series: Series? = null,
    @SerializedName("parent_id") val parentId: Long? = null,
    @SerializedName("parent_name") val parentName: String? = null,
    @SerializedName("custom_ad_link") val customAdLink: String? = null,
) {
    /** The name analytics report for the collection the item belongs to: its parent's. */
    val analyticsParentName: String? get() = parentName

    data class Season(
        @SerializedName("number") val number: Int? = null,
        @SerializedName("episode_number") val episodeNumber: Int? = null,
    )

    data class Series(
        @SerializedName("id") val id: Long? = null,
    )
}
