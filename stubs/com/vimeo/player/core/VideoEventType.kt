// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

/** The playback analytics events, by the name they carry in the event map. */
enum class VideoEventType(val value: String) {
    TIMEUPDATE("timeupdate"),
    ERROR("error"),
    FIRST_PLAY("firstplay"),
    PLAY("play"),
    PAUSE("pause"),
    START_BUFFERING("bufferstart"),
    END_BUFFERING("bufferend"),
    SEEKING("seeking"),
    SEEK("seeked"),
    ENDED("ended"),
    AD_STARTED("adstarted"),
    AD_FINISHED("adfinished"),
    AD_FAIL("adfail"),
    AD_SKIP("adskip"),
    AD_CLICKED("adclicked"),
}
