/*
 * Pairs a comment's own link with the link to its video.
 */
package tv.vhx.api.models.video.comment

import tv.vhx.api.models.Link

data class CommentLinks(val self: Link,
                        val video: Link)
