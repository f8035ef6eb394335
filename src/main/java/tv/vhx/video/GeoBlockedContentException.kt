package tv.vhx.video

/**
 * The video (or its stream) is not available in the viewer's region.
 */
class GeoBlockedContentException(cause: Throwable? = null) :
    Exception("This content is not available in your region", cause)
