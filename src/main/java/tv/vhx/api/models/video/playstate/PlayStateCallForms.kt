package tv.vhx.api.models.video.playstate

/**
 * Property form of getPercentageViewed().
 */
val PlayState.percentageViewed: Int
    @JvmName("percentageViewedOf")
    get() = getPercentageViewed()
