// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

/** A video's advertising settings (the app only carries it along). */
class Advertising
