// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.CustomPlayerView;
import com.vimeo.player.chromecast.CastManager;
import com.vimeo.player.chromecast.SimpleCastManagerListener;
import com.vimeo.player.mux.MuxPlayerData;
import com.vimeo.player.ott.models.video.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain video player: no decoding and no rendering. It loads a {@link PlaybackInfo} (asking its
 * stream provider for the stream and text tracks off the main thread), keeps the play / pause / stop
 * state, a position that advances with the clock while playing (times the playback speed), the
 * duration from the playback info, looping and the selected text track, and tells its listeners and
 * its analytics listener what happened. Ads are not played: an ad tag makes the ad report an error and
 * the content plays. Java, because the app uses its members both as Kotlin properties and as methods.
 */
public class VimeoVideoPlayer {

    /** How often a playing player reports progress (and a time update to analytics). */
    static final long PROGRESS_INTERVAL_MS = 1000L;

    private enum State { IDLE, LOADING, READY, PLAYING, PAUSED, ENDED }

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "vimeo-player-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final List<VimeoVideoPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VimeoVideoPlayerAdListener> adListeners = new CopyOnWriteArrayList<>();
    private final CustomPlayerView playerView;

    private VimeoAnalyticsListener analyticsListener;
    private CastManager castManager;
    private FullscreenBehavior fullscreenBehavior;
    private ViewGroup parentView;
    private FrameLayout customAdControlsContainer;
    private MuxPlayerData muxPlayerData;
    private int platformId;
    private String sessionId;
    private boolean shouldSendOttAnalytics = true;
    private boolean shouldLoop;
    private float playbackSpeed = 1f;
    private volatile int maxVideoHeight = Integer.MAX_VALUE;
    private int maxBitrate = Integer.MAX_VALUE;

    private State state = State.IDLE;
    private PlaybackInfo playbackInfo;
    private Stream stream;
    private List<TextTrack> textTracks = Collections.emptyList();
    private String selectedTextTrackId;
    private boolean startWhenLoaded;
    private boolean startedOnce;
    private int loadGeneration;

    /** Position when the clock last started or stopped, and the clock time then. */
    private long basePositionMs;
    private long baseClockMs;
    private long loadedAtClockMs;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING) return;
            long position = getCurrentTimecode();
            long duration = getVideoDuration().getMillis();
            // The end is judged only from the playback info's duration, so a video whose duration
            // is unknown or zero never ends here and its position keeps growing, whereas a player
            // that decodes the media ends when the media runs out.
            if (!isLive() && duration > 0 && position >= duration) {
                reachedEnd();
                return;
            }
            for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerProgress(position);
            sendAnalytics(VideoEventType.TIMEUPDATE);
            mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final SimpleCastManagerListener castListener = new SimpleCastManagerListener() {
        @Override public void onSessionStarted() { notifyCastState(true); }
        @Override public void onSessionEnded() { notifyCastState(false); }
    };

    public VimeoVideoPlayer(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Nothing is ever drawn into this view. The player only adds it to the parent view and
        // removes it again, where a real player would show decoded video in it.
        this.playerView = new CustomPlayerView(this.appContext);
    }

    /** The (application) context the player was made with. */
    public Context getContext() {
        return appContext;
    }

    // ---------------------------------------------------------------------------------------------
    // setup

    public void addVideoPlayerListener(VimeoVideoPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeVideoPlayerListener(VimeoVideoPlayerListener listener) {
        listeners.remove(listener);
    }

    public void addVideoPlayerAdListener(VimeoVideoPlayerAdListener listener) {
        if (listener != null && !adListeners.contains(listener)) adListeners.add(listener);
    }

    public void removeVideoPlayerAdListener(VimeoVideoPlayerAdListener listener) {
        adListeners.remove(listener);
    }

    public void setVimeoAnalyticsListener(VimeoAnalyticsListener listener) {
        analyticsListener = listener;
    }

    public CastManager getCastManager() {
        return castManager;
    }

    public void setCastManager(CastManager manager) {
        if (castManager != null) castManager.removeCastManagerListener(castListener);
        castManager = manager;
        if (castManager != null) castManager.addCastManagerListener(castListener);
    }

    public FullscreenBehavior getFullscreenBehavior() {
        return fullscreenBehavior;
    }

    public void setFullscreenBehavior(FullscreenBehavior behavior) {
        if (fullscreenBehavior != null) fullscreenBehavior.player = null;
        fullscreenBehavior = behavior;
        if (behavior != null) behavior.player = this;
    }

    /** The view the player shows itself in; the player's own view is added to it. */
    public ViewGroup getParentView() {
        return parentView;
    }

    public void setParentView(ViewGroup parent) {
        if (parentView == parent) return;
        if (playerView.getParent() instanceof ViewGroup) ((ViewGroup) playerView.getParent()).removeView(playerView);
        parentView = parent;
        if (parent != null) {
            parent.addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public FrameLayout getCustomAdControlsContainer() {
        return customAdControlsContainer;
    }

    public void setCustomAdControlsContainer(FrameLayout container) {
        customAdControlsContainer = container;
    }

    public MuxPlayerData getMuxPlayerData() {
        return muxPlayerData;
    }

    public void setMuxPlayerData(MuxPlayerData data) {
        muxPlayerData = data;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Whether the player itself would post its events to the OTT analytics service. The events always
     * go to the {@link VimeoAnalyticsListener}.
     */
    public boolean getShouldSendOttAnalytics() {
        return shouldSendOttAnalytics;
    }

    public void setShouldSendOttAnalytics(boolean send) {
        shouldSendOttAnalytics = send;
    }

    public boolean getShouldLoop() {
        return shouldLoop;
    }

    public void setShouldLoop(boolean loop) {
        shouldLoop = loop;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float speed) {
        if (speed <= 0f) return;
        if (state == State.PLAYING) rebaseClock();
        playbackSpeed = speed;
    }

    /**
     * Caps the stream quality; takes effect from the next load. Streams carry a height but no
     * bitrate, so only the height cap chooses among them.
     */
    public void changeVideoQuality(int maxHeight, int maxBitrate) {
        this.maxVideoHeight = maxHeight;
        this.maxBitrate = maxBitrate;
    }

    // ---------------------------------------------------------------------------------------------
    // state

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isPaused() {
        return state == State.PAUSED || state == State.READY;
    }

    public boolean isCasting() {
        return castManager != null && castManager.isConnected();
    }

    /** Ads are not played by this player, so none is ever on screen. */
    public boolean isDisplayingAd() {
        return false;
    }

    public boolean isLive() {
        return playbackInfo != null && playbackInfo.isLive();
    }

    public Duration getVideoDuration() {
        return playbackInfo != null && playbackInfo.getVideoDuration() != null ? playbackInfo.getVideoDuration() : Duration.UNKNOWN;
    }

    /** The position in milliseconds. */
    public long getCurrentTimecode() {
        if (state != State.PLAYING) return basePositionMs;
        long elapsed = SystemClock.elapsedRealtime() - baseClockMs;
        long position = basePositionMs + (long) (elapsed * playbackSpeed);
        long duration = getVideoDuration().getMillis();
        return !isLive() && duration > 0 ? Math.min(position, duration) : position;
    }

    /** Nothing is buffered ahead of the position by a player that decodes nothing. */
    public long getBufferedPosition() {
        return getCurrentTimecode();
    }

    /** For a live stream, the live edge: the stream time that has passed since it was loaded. */
    public Duration getLiveDefaultPosition() {
        if (!isLive() || state == State.IDLE || state == State.LOADING) return null;
        return Duration.fromMillis(SystemClock.elapsedRealtime() - loadedAtClockMs);
    }

    public List<TextTrack> getTextTracks() {
        return textTracks;
    }

    public String getSelectedTextTrackId() {
        return selectedTextTrackId;
    }

    public void setSelectedTextTrackId(String id) {
        selectedTextTrackId = id;
        for (VimeoVideoPlayerListener listener : listeners) listener.onSubtitleTrackChanged(id);
    }

    // ---------------------------------------------------------------------------------------------
    // playback

    /** Loads a video; its stream is fetched off the main thread, then the listeners hear of it. */
    public void loadVideo(PlaybackInfo info) {
        resetPlayback();
        if (info == null) return;
        playbackInfo = info;
        state = State.LOADING;
        final int generation = ++loadGeneration;
        for (VimeoVideoPlayerListener listener : listeners) listener.onLoadingVideo();
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerStartedBuffering();
        sendAnalytics(VideoEventType.START_BUFFERING);
        loader.execute(() -> {
            try {
                StreamProvider provider = info.getStreamProvider();
                Stream loadedStream = provider.getStream(maxVideoHeight);
                List<TextTrack> tracks = new ArrayList<>(provider.getTextTracks());
                mainHandler.post(() -> {
                    if (generation == loadGeneration) onStreamLoaded(info, loadedStream, tracks);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (generation == loadGeneration) onLoadFailed(e);
                });
            }
        });
    }

    private void onStreamLoaded(PlaybackInfo info, Stream loadedStream, List<TextTrack> tracks) {
        stream = loadedStream;
        textTracks = Collections.unmodifiableList(tracks);
        info.setTextTracks(tracks);
        loadedAtClockMs = SystemClock.elapsedRealtime();
        // a seek made while the stream loaded (a resume point) stands, as a player keeps it
        if (info.getInitialTime() > 0) basePositionMs = info.getInitialTime();
        state = State.READY;
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoLoaded();
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoDurationChanged(getVideoDuration().getMillis());
        for (VimeoVideoPlayerListener listener : listeners) listener.onTracksLoaded();
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerFinishedBuffering(getBufferedPosition());
        sendAnalytics(VideoEventType.END_BUFFERING);
        if (startWhenLoaded) {
            startWhenLoaded = false;
            play();
        }
    }

    private void onLoadFailed(Exception error) {
        state = State.IDLE;
        startWhenLoaded = false;
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerError(error);
        sendAnalytics(VideoEventType.ERROR);
    }

    /** Plays the loaded video, or plays it as soon as it has loaded. */
    public void startPlayback() {
        if (state == State.LOADING) {
            startWhenLoaded = true;
        } else {
            play();
        }
    }

    public void play() {
        switch (state) {
            case LOADING:
                startWhenLoaded = true;
                return;
            case IDLE:
            case PLAYING:
                return;
            case ENDED:
                basePositionMs = 0L;
                break;
            default:
                break;
        }
        boolean first = !startedOnce;
        startedOnce = true;
        if (first) reportAdTagWithoutAds();
        state = State.PLAYING;
        baseClockMs = SystemClock.elapsedRealtime();
        for (VimeoVideoPlayerListener listener : listeners) {
            if (first) listener.onVideoPlayerStarted(); else listener.onVideoPlayerResumed();
        }
        sendAnalytics(first ? VideoEventType.FIRST_PLAY : VideoEventType.PLAY);
        mainHandler.removeCallbacks(progressTick);
        mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (state != State.PLAYING) return;
        rebaseClock();
        state = State.PAUSED;
        mainHandler.removeCallbacks(progressTick);
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerPaused();
        sendAnalytics(VideoEventType.PAUSE);
    }

    /** Stops playing and goes back to the start; the video stays loaded. */
    public void stop() {
        pause();
        if (state == State.PAUSED || state == State.ENDED) {
            state = State.READY;
            basePositionMs = 0L;
            startedOnce = false;
        }
        startWhenLoaded = false;
    }

    public void seekToTime(long timeMs) {
        if (playbackInfo == null) return;
        long duration = getVideoDuration().getMillis();
        long target = Math.max(0L, timeMs);
        if (!isLive() && duration > 0) target = Math.min(target, duration);
        sendAnalytics(VideoEventType.SEEKING);
        basePositionMs = target;
        baseClockMs = SystemClock.elapsedRealtime();
        if (state == State.ENDED) state = State.PAUSED;
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerSeeked(target);
        sendAnalytics(VideoEventType.SEEK);
    }

    /** To the live edge for a live stream, else to the start. */
    public void seekToDefaultPosition() {
        Duration live = getLiveDefaultPosition();
        seekToTime(live != null ? live.getMillis() : 0L);
    }

    /** Unloads the video; the listeners and settings stay. */
    public void removeVideoPlayer() {
        resetPlayback();
    }

    public void enterFullscreen() {
        if (fullscreenBehavior != null) fullscreenBehavior.enterFullscreen(); else notifyFullscreenStateChanged(true);
    }

    public void exitFullscreen() {
        if (fullscreenBehavior != null) fullscreenBehavior.exitFullscreen(); else notifyFullscreenStateChanged(false);
    }

    // ---------------------------------------------------------------------------------------------
    // internals

    void notifyFullscreenStateChanged(boolean isFullscreen) {
        for (VimeoVideoPlayerListener listener : listeners) listener.onFullscreenStateChanged(isFullscreen);
    }

    private void notifyCastState(boolean casting) {
        for (VimeoVideoPlayerListener listener : listeners) listener.onCastStateChanged(casting);
    }

    private void resetPlayback() {
        loadGeneration++;
        mainHandler.removeCallbacks(progressTick);
        state = State.IDLE;
        playbackInfo = null;
        stream = null;
        textTracks = Collections.emptyList();
        selectedTextTrackId = null;
        startWhenLoaded = false;
        startedOnce = false;
        basePositionMs = 0L;
    }

    private void rebaseClock() {
        basePositionMs = getCurrentTimecode();
        baseClockMs = SystemClock.elapsedRealtime();
    }

    private void reachedEnd() {
        if (shouldLoop) {
            basePositionMs = 0L;
            baseClockMs = SystemClock.elapsedRealtime();
            for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerSeeked(0L);
            mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
            return;
        }
        basePositionMs = getVideoDuration().getMillis();
        state = State.ENDED;
        for (VimeoVideoPlayerListener listener : listeners) listener.onVideoPlayerFinished();
        sendAnalytics(VideoEventType.ENDED);
    }

    /** An ad tag was given but this player plays no ads: the ad fails and the content plays. */
    private void reportAdTagWithoutAds() {
        String adsUrl = playbackInfo != null ? playbackInfo.getAdsUrl() : null;
        if (adsUrl == null || adsUrl.isEmpty()) return;
        Exception error = new UnsupportedOperationException("Ads are not played: " + adsUrl);
        for (VimeoVideoPlayerAdListener listener : adListeners) listener.onVideoPlayerAdError(error);
        sendAnalytics(VideoEventType.AD_FAIL);
    }

    private void sendAnalytics(VideoEventType type) {
        VimeoAnalyticsListener listener = analyticsListener;
        PlaybackInfo info = playbackInfo;
        if (listener == null || info == null) return;
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", System.currentTimeMillis());
        event.put("name", type.getValue());
        event.put("type", "video");
        event.put("platform_id", platformId);
        if (sessionId != null) event.put("session_id", sessionId);
        if (info.getVideoId() != null) event.put("video_id", info.getVideoId());
        if (info.getVideoTitle() != null) event.put("video_title", info.getVideoTitle());
        Stream current = stream;
        event.put("current_src", current != null && current.getUrl() != null ? current.getUrl() : "");
        event.put("current_type", current != null && current.getMethod() != null ? current.getMethod() : "");
        if (selectedTextTrackId != null) event.put("current_subtitle", selectedTextTrackId);
        event.put("timecode", (int) (getCurrentTimecode() / 1000L));
        event.put("duration", (int) getVideoDuration().getSeconds());
        event.put("is_drm", info.getDrmLicenseUrl() != null || (current != null && current.getDrmLicenseUrl() != null) ? 1 : 0);
        event.put("is_fullscreen", fullscreenBehavior != null && fullscreenBehavior.isFullscreen() ? 1 : 0);
        event.put("is_live", info.isLive() ? 1 : 0);
        event.put("is_trailer", info.isTrailer() ? 1 : 0);
        event.put("is_chromecast", isCasting() ? 1 : 0);
        event.put("is_airplay", 0);
        listener.onEventDeliverySuccess(event);
    }
}
