// Stand-in for the maker's player SDK (com.vimeo.player.mux), written from this app's callers only.
package com.vimeo.player.mux;

/**
 * What the player reports about itself and the video to the Mux quality monitor (property key,
 * player and viewer fields). This stand-in has no Mux connection: the player only keeps it.
 */
public class MuxPlayerData {

    private final String propertyKey;
    private String playerName;
    private String playerVersion;
    private String subPropertyId;
    private String viewerUserId;
    private String videoContentType;
    private String videoSeries;

    private MuxPlayerData(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    /** Fresh data for the Mux property with this key. */
    public static MuxPlayerData forPropertyKey(String propertyKey) {
        return new MuxPlayerData(propertyKey);
    }

    public String getPropertyKey() { return propertyKey; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getPlayerVersion() { return playerVersion; }
    public void setPlayerVersion(String playerVersion) { this.playerVersion = playerVersion; }
    public String getSubPropertyId() { return subPropertyId; }
    public void setSubPropertyId(String subPropertyId) { this.subPropertyId = subPropertyId; }
    public String getViewerUserId() { return viewerUserId; }
    public void setViewerUserId(String viewerUserId) { this.viewerUserId = viewerUserId; }
    public String getVideoContentType() { return videoContentType; }
    public void setVideoContentType(String videoContentType) { this.videoContentType = videoContentType; }
    public String getVideoSeries() { return videoSeries; }
    public void setVideoSeries(String videoSeries) { this.videoSeries = videoSeries; }
}
