// Stand-in for the maker's player view (com.google.android.exoplayer2.ui.CustomPlayerView, part of the
// maker's player SDK, not of ExoPlayer), written from this app's callers only.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The player's on-screen view: a frame holding the surface the video is drawn on. */
class CustomPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** The surface the video would be drawn on (this player draws nothing into it). */
    val videoSurfaceView: View? = View(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
