package tv.vhx.tv.player

import androidx.leanback.app.PlaybackSupportFragmentGlueHost

/**
 * The glue host of the TV playback screen; gives the glue its fragment for the seek indicators.
 */
class TvPlaybackFragmentGlueHost(val fragment: TvPlaybackFragment) : PlaybackSupportFragmentGlueHost(fragment)
