// Stand-in for the maker's player SDK (com.vimeo.player.offline), written from this app's callers only.
@file:JvmName("Downloads")
package com.vimeo.player.offline

import com.google.android.exoplayer2.offline.Download

/** True once the whole file is stored. */
val Download.completed: Boolean
    get() = state == Download.STATE_COMPLETED
