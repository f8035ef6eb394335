/*
 * Author and optional replies of a Comment, read from _embedded.
 */
package tv.vhx.api.models.video.comment

import tv.vhx.api.models.Customer

data class CommentEmbedded(
        var customer: Customer,
        var comments: List<Comment>?

)
