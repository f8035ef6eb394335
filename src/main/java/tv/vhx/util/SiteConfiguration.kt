package tv.vhx.util

import com.google.gson.annotations.SerializedName

/**
 * Represents the site configuration information.
 */
data class SiteConfiguration(
    @SerializedName("id")
    val siteId: Long?,

    @SerializedName("local_continue_watching_expiration_days")
    val localContinueWatchingExpirationDays: Long?,

    @SerializedName("color")
    val colorHex: String?,

    @SerializedName("domain")
    val domain: String?,

    @SerializedName("environment")
    val environment: String?,

    @SerializedName("ads")
    val ads: Ads?,

    @SerializedName("sso")
    val sso: Sso?,

    @SerializedName("has_only_presale_packages")
    val hasOnlyPresalePackages: Boolean?,

    @SerializedName("has_packages")
    val hasPackages: Boolean?,

    @SerializedName("live_setting")
    val liveSettings: LiveSettings?,

    @SerializedName("marketing_optin")
    val marketingOptIn: MarketingOptIn?,

    @SerializedName("segment_setting")
    val segmentSettings: SegmentSettings?,

    @SerializedName("version_gates")
    val versionGates: VersionGates?
)
