// Stand-in for the maker's BigPicture analytics SDK (com.vimeo.bigpicturesdk.utils.globalinfo), written from this app's callers only.
package com.vimeo.bigpicturesdk.utils.globalinfo

/** Gives the fields sent with every analytics event (device, session, viewer...). */
interface GlobalAttributesProvider {
    /** Whether every field is known, so events can be sent. */
    fun isAllDataReady(): Boolean

    /** The global fields, as one record. */
    fun createGlobalData(): EventInfo
}
