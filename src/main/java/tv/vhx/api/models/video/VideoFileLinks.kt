/*
 * Named links of a video file; VideoFile.url reads only self.
 */
package tv.vhx.api.models.video

import tv.vhx.api.models.Link

data class VideoFileLinks(
        var self: Link? = null,
        var video: Link? = null,
        var source: Link? = null,
        var signature: Link? = null
)
