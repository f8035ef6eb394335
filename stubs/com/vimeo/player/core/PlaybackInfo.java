// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

import com.vimeo.player.ott.models.video.Duration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the player needs to play one video: where its stream comes from and what to show about it.
 * Built with {@link Builder}; the text tracks are filled in by the player once the stream is loaded.
 * Java, because the app reads its members both as Kotlin properties and as getters.
 */
public class PlaybackInfo {

    private final StreamProvider streamProvider;
    private final Long videoId;
    private final String videoTitle;
    private final String videoDescription;
    private final String videoThumbnail;
    private final Duration videoDuration;
    private final String adsUrl;
    private final boolean useAdsUrlFromStreamProvider;
    private final boolean live;
    private final boolean liveDvr;
    private final boolean trailer;
    private final String drmLicenseUrl;
    private final byte[] offlineLicenseId;
    private final long initialTime;
    private final String accentColor;
    private final Map<String, Object> extras;
    private volatile List<TextTrack> textTracks = Collections.emptyList();

    private PlaybackInfo(Builder builder) {
        streamProvider = builder.streamProvider;
        videoId = builder.videoId;
        videoTitle = builder.videoTitle;
        videoDescription = builder.videoDescription;
        videoThumbnail = builder.videoThumbnail;
        videoDuration = builder.videoDuration;
        adsUrl = builder.adsUrl;
        useAdsUrlFromStreamProvider = builder.useAdsUrlFromStreamProvider;
        live = builder.live;
        liveDvr = builder.liveDvr;
        trailer = builder.trailer;
        drmLicenseUrl = builder.drmLicenseUrl;
        offlineLicenseId = builder.offlineLicenseId;
        initialTime = builder.initialTime;
        accentColor = builder.accentColor;
        extras = builder.extras == null ? Collections.emptyMap() : Collections.unmodifiableMap(builder.extras);
    }

    public StreamProvider getStreamProvider() { return streamProvider; }
    public Long getVideoId() { return videoId; }
    public String getVideoTitle() { return videoTitle; }
    public String getVideoDescription() { return videoDescription; }
    public String getVideoThumbnail() { return videoThumbnail; }
    public Duration getVideoDuration() { return videoDuration; }
    public String getAdsUrl() { return adsUrl; }
    public boolean getUseAdsUrlFromStreamProvider() { return useAdsUrlFromStreamProvider; }
    public boolean isLive() { return live; }
    public boolean isLiveDvr() { return liveDvr; }
    public boolean isTrailer() { return trailer; }
    public String getDrmLicenseUrl() { return drmLicenseUrl; }
    public byte[] getOfflineLicenseId() { return offlineLicenseId; }
    /** Where playback starts, in milliseconds; -1 when not set. */
    public long getInitialTime() { return initialTime; }
    public String getAccentColor() { return accentColor; }
    public Map<String, Object> getExtras() { return extras; }
    public List<TextTrack> getTextTracks() { return textTracks; }

    void setTextTracks(List<TextTrack> tracks) {
        textTracks = tracks == null ? Collections.<TextTrack>emptyList() : Collections.unmodifiableList(tracks);
    }

    public static class Builder {
        private final StreamProvider streamProvider;
        private Long videoId;
        private String videoTitle;
        private String videoDescription;
        private String videoThumbnail;
        private Duration videoDuration = Duration.UNKNOWN;
        private String adsUrl;
        private boolean useAdsUrlFromStreamProvider;
        private boolean live;
        private boolean liveDvr;
        private boolean trailer;
        private String drmLicenseUrl;
        private byte[] offlineLicenseId;
        private long initialTime = -1;
        private String accentColor;
        private Map<String, Object> extras;

        public Builder(StreamProvider streamProvider) {
            this.streamProvider = streamProvider;
        }

        public Builder setVideoId(long videoId) { this.videoId = videoId; return this; }
        public Builder setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; return this; }
        public Builder setVideoDescription(String videoDescription) { this.videoDescription = videoDescription; return this; }
        public Builder setVideoThumbnail(String videoThumbnail) { this.videoThumbnail = videoThumbnail; return this; }
        public Builder setVideoDuration(Duration videoDuration) { this.videoDuration = videoDuration == null ? Duration.UNKNOWN : videoDuration; return this; }
        public Builder setAdsUrl(String adsUrl) { this.adsUrl = adsUrl; return this; }
        public Builder useAdsUrlFromStreamProvider(boolean use) { this.useAdsUrlFromStreamProvider = use; return this; }
        public Builder setLiveInfo(boolean isLive, boolean isDvr) { this.live = isLive; this.liveDvr = isDvr; return this; }
        public Builder setDrmLicenseUrl(String drmLicenseUrl) { this.drmLicenseUrl = drmLicenseUrl; return this; }
        public Builder setOfflineLicenseId(byte[] offlineLicenseId) { this.offlineLicenseId = offlineLicenseId; return this; }
        /** Milliseconds. */
        public Builder setInitialTime(long initialTime) { this.initialTime = initialTime; return this; }
        public Builder setAccentColor(String accentColor) { this.accentColor = accentColor; return this; }
        public Builder setExtras(Map<String, ?> extras) { this.extras = extras == null ? null : new java.util.HashMap<String, Object>(extras); return this; }

        public PlaybackInfo build() {
            return new PlaybackInfo(this);
        }
    }
}
