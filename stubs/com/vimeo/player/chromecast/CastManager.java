// Stand-in for the maker's player SDK (com.vimeo.player.chromecast), written from this app's callers only.
package com.vimeo.player.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.vimeo.player.core.PlaybackInfo;
import com.vimeo.player.core.Stream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Casting through the Cast framework's {@link CastContext}: session events go to the
 * {@link SimpleCastManagerListener}s, a loaded {@link PlaybackInfo} is sent to the connected device.
 * With no cast device (the usual case here) it reports not connected, and a load fails with
 * {@link SimpleCastManagerListener#onVideoLoadingFailed()}.
 */
public class CastManager {

    private final CastContext castContext;
    private final List<SimpleCastManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cast-loader");
        thread.setDaemon(true);
        return thread;
    });
    private PlaybackInfo playbackInfo;

    private final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            RemoteMediaClient client = remoteMediaClient();
            if (client != null && client.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                    && client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                for (SimpleCastManagerListener listener : listeners) listener.onVideoPlaybackFinished();
            }
        }
    };

    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override public void onSessionStarting(CastSession session) {}
        @Override public void onSessionStarted(CastSession session, String sessionId) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) client.registerCallback(mediaCallback);
            for (SimpleCastManagerListener listener : listeners) listener.onSessionStarted();
        }
        @Override public void onSessionStartFailed(CastSession session, int error) {
            for (SimpleCastManagerListener listener : listeners) listener.onSessionStartFailed();
        }
        @Override public void onSessionEnding(CastSession session) {
            for (SimpleCastManagerListener listener : listeners) listener.onSessionEnding();
        }
        @Override public void onSessionEnded(CastSession session, int error) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) client.unregisterCallback(mediaCallback);
            for (SimpleCastManagerListener listener : listeners) listener.onSessionEnded();
        }
        @Override public void onSessionResuming(CastSession session, String sessionId) {}
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) {
            onSessionStarted(session, session.getSessionId());
        }
        @Override public void onSessionResumeFailed(CastSession session, int error) {
            onSessionStartFailed(session, error);
        }
        @Override public void onSessionSuspended(CastSession session, int reason) {}
    };

    public CastManager(Context context, CastContext castContext) {
        this.castContext = castContext;
    }

    public void addCastManagerListener(SimpleCastManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCastManagerListener(SimpleCastManagerListener listener) {
        listeners.remove(listener);
    }

    /** Starts following the cast sessions. */
    public void onResume() {
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
    }

    /** Stops following the cast sessions. */
    public void onPause() {
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    public boolean isConnected() {
        return castContext.getCastState() == CastState.CONNECTED;
    }

    public boolean hasAvailableDevices() {
        return castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        MediaRouteSelector selector = castContext.getMergedSelector();
        return selector != null ? selector : MediaRouteSelector.EMPTY;
    }

    public void setUpMediaRouteButton(MediaRouteButton button) {
        button.setRouteSelector(getMediaRouteSelector());
    }

    /** The video last sent to the cast device, or null. */
    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /** Sends this video to the connected cast device; without one, reports the load as failed. */
    public void loadVideo(PlaybackInfo info) {
        playbackInfo = info;
        if (!isConnected() || remoteMediaClient() == null) {
            for (SimpleCastManagerListener listener : listeners) listener.onVideoLoadingFailed();
            return;
        }
        loader.execute(() -> {
            Stream stream = null;
            try {
                stream = info.getStreamProvider().getStream(Integer.MAX_VALUE);
            } catch (Exception ignored) {
            }
            Stream loaded = stream;
            mainHandler.post(() -> sendToDevice(info, loaded));
        });
    }

    private void sendToDevice(PlaybackInfo info, Stream stream) {
        RemoteMediaClient client = remoteMediaClient();
        if (client == null || stream == null || stream.getUrl() == null) {
            for (SimpleCastManagerListener listener : listeners) listener.onVideoLoadingFailed();
            return;
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (info.getVideoTitle() != null) metadata.putString(MediaMetadata.KEY_TITLE, info.getVideoTitle());
        if (info.getVideoThumbnail() != null) metadata.addImage(new WebImage(Uri.parse(info.getVideoThumbnail())));
        MediaInfo mediaInfo = new MediaInfo.Builder(stream.getUrl())
                .setStreamType(info.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setStreamDuration(info.getVideoDuration().getMillis())
                .setMetadata(metadata)
                .build();
        MediaLoadRequestData request = new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(Math.max(0, info.getInitialTime()))
                .build();
        client.load(request);
    }

    /** Turns off the subtitles shown on the cast device. */
    public void clearTextTrackName() {
        RemoteMediaClient client = remoteMediaClient();
        if (client != null) client.setActiveMediaTracks(new long[0]);
    }

    /** Stops the video on the cast device. */
    public void stop() {
        RemoteMediaClient client = remoteMediaClient();
        if (client != null) client.stop();
    }

    /** Ends the cast session. */
    public void disconnect() {
        castContext.getSessionManager().endCurrentSession(true);
    }

    private RemoteMediaClient remoteMediaClient() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session != null ? session.getRemoteMediaClient() : null;
    }
}
