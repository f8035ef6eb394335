/*
 * Turns a Thumbnail into JSON through one shared Gson instance that leaves HTML characters such as
 * < and & unescaped.
 */
package tv.vhx.api.models

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vimeo.player.ott.models.Thumbnail

class ThumbnailConverter {

    companion object {
        val gson: Gson = GsonBuilder()
                .disableHtmlEscaping()
                .create()
    }

    fun toString(thumbnail: Thumbnail): String = gson.toJson(thumbnail)

}
