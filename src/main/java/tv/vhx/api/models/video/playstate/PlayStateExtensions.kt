package tv.vhx.api.models.video.playstate

/**
 * Share of the video watched, 0 to 100; 0 while the duration is unknown.
 */
fun PlayState.getPercentageViewed(): Int =
    if (durationInSeconds <= 0) 0
    else ((timeCodeInSeconds * 100) / durationInSeconds).toInt().coerceIn(0, 100)
