// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

import java.util.Map;

/**
 * Receives each playback analytics event of a {@link VimeoVideoPlayer} as a map whose keys are the
 * video event fields: timestamp, name (a {@link VideoEventType} value), type ("video"), platform_id,
 * session_id, video_id, video_title, current_src, current_type, current_subtitle, timecode and
 * duration (seconds), is_drm, is_fullscreen, is_live, is_trailer, is_chromecast, is_airplay (0/1).
 */
public interface VimeoAnalyticsListener {
    void onEventDeliverySuccess(Map<String, Object> analyticsMap);
}
