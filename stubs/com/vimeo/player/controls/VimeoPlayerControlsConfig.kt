// Stand-in for the maker's player SDK (com.vimeo.player.controls), written from this app's callers only.
package com.vimeo.player.controls

/**
 * Settings of the player controls: whether they are shown, and the messages shown for a live event
 * that has not started or has finished.
 */
data class VimeoPlayerControlsConfig(
    val showControls: Boolean,
    val liveEventNotStarted: String? = null,
    val liveEventFinishedMessage: String? = null,
)
