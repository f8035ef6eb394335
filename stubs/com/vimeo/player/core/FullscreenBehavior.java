// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * How a {@link VimeoVideoPlayer} goes in and out of fullscreen. The default only keeps a flag; apps
 * override it to change the window, and call {@link #finishedFullscreenTransition} when done.
 */
public abstract class FullscreenBehavior {

    private boolean fullscreen;

    /** Set by the player this behavior is given to. */
    VimeoVideoPlayer player;

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void enterFullscreen() {
        fullscreen = true;
        finishedFullscreenTransition(true);
    }

    public void exitFullscreen() {
        fullscreen = false;
        finishedFullscreenTransition(false);
    }

    /** The activity that shows the player's view, if the player is on screen. */
    public Activity getOwnerActivity() {
        Context context = player != null && player.getParentView() != null ? player.getParentView().getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Tells the player's listeners that the switch is over. */
    public void finishedFullscreenTransition(boolean isFullscreen) {
        if (player != null) player.notifyFullscreenStateChanged(isFullscreen);
    }
}
