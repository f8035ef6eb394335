// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

/** Where a viewer stopped in a video; times in milliseconds. */
interface OttPlayState {
    val videoId: Long
    val timestamp: Long
    val completed: Boolean
    val timecode: Long
    val duration: Long
}
