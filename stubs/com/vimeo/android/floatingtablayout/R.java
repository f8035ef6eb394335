// Stand-in for the resource class of the maker's floating tab layout library
// (com.vimeo.android.floatingtablayout.R), written from this app's callers only. The library's own
// drawables are not available, so its icon names point at the app's nearest drawables.
package com.vimeo.android.floatingtablayout;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        /** The "up next" tab icon. */
        public static int ic_player_tab_up_next = tv.vhx.R.drawable.ic_controls_skip_next;

        /** The comments tab icon. */
        public static int ic_player_tab_comment = tv.vhx.R.drawable.ic_comment_error;
    }
}
