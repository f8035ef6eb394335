// Stand-in for the maker's floating tab layout library (com.vimeo.android.floatingtablayout), written from this app's callers only.
package com.vimeo.android.floatingtablayout

/** One tab of a [FloatingTabLayout]: an id and an icon. */
interface FloatingTab {
    val id: Int
    val iconResId: Int
}
