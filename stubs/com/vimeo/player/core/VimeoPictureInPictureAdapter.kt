// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

import android.app.PictureInPictureParams
import android.app.RemoteAction

/** What a [VimeoPictureInPictureActivity] asks its app about picture-in-picture. */
interface VimeoPictureInPictureAdapter {

    /** Whether leaving the activity now should shrink it into a picture-in-picture window. */
    fun shouldEnterPictureInPictureMode(): Boolean

    /** The window's parameters; [builderAction] adjusts them before they are built. */
    fun getPictureInPictureParams(builderAction: PictureInPictureParams.Builder.() -> Unit = {}): PictureInPictureParams

    /** The buttons shown in the window. */
    fun getRemoteActionsList(): List<RemoteAction>
}
