/*
 * Persists the app's user, session, playback and configuration state in several private
 * SharedPreferences files, and exposes typed getters and setters for it. Most accessors go through
 * the private get, put and remove overloads. These pick a file by name, using DEFAULT when none is
 * given, and fall back to the supplied default, or skip the write, when no Context is available.
 * Some setters also push the change outward: the token setters re-initialise OttClient, the
 * user-id and customer setters update the analytics and OTT identity, and the setting toggles send
 * a SettingUpdated analytics event. clearAll wipes the session-scoped files, while
 * PERSISTENT_SETTINGS, QA_SERVER, SELECTED_SEASON and NOTIFICATIONS survive until
 * clearPersistentSettings runs.
 */
package tv.vhx;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vimeo.player.core.TextTrack;
import com.vimeo.player.ott.api.OttClient;
import com.vimeo.player.ott.models.Thumbnail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import tv.vhx.api.Obfuscator;
import tv.vhx.api.RestClient;
import tv.vhx.api.analytics.AnalyticsClient;
import tv.vhx.api.analytics.bigpicture.BigPictureEvent;
import tv.vhx.api.analytics.bigpicture.VxSettingName;
import tv.vhx.api.client.remote.AccessApiClient;
import tv.vhx.api.client.remote.interceptors.VimeoOttHeadersInterceptor;
import tv.vhx.api.models.Customer;
import tv.vhx.api.models.authentication.OAuthToken;
import tv.vhx.api.models.video.DownloadQuality;
import tv.vhx.api.models.video.StreamQuality;
import tv.vhx.api.response.UserSubscriptionInfo;
import tv.vhx.billing.ReceiptData;
import tv.vhx.extension.AnyExtensionsKt;
import tv.vhx.util.Branded;
import tv.vhx.util.Device;
import tv.vhx.video.playback.preferences.PlaybackSpeed;

/**
 * Instances hold only a Context, so every instance created through with() reads and writes the
 * same underlying preference files.
 */
public class Preferences {
    /**
     * Sentinel stored under CHOSEN_THEME_KEY to mean that no theme was picked; getChosenTheme
     * returns it when nothing is stored, and clearTheme writes it back.
     */
    public final static int NO_THEME = -1;

    /**
     * Cap on the number of distinct video ids kept in the views list; once this many are stored,
     * increaseVideoViews stops adding, and showAppReview can return true.
     */
    public static final int MAX_VIDEO_VIEWS_UNTIL_REVIEW = 3;
    /**
     * Key of the user id inside the CUSTOMER_ID file; isLoggedIn checks only whether this key is
     * present.
     */
    public static final String USER_ID_KEY = "X-User-Id";
    private static final String VIDEO_VIEWS_COUNT_KEY = "video_views";
    /**
     * SUBS, TEXT_TRACK and DEFAULT are file names, not keys; getPreferences also uses DEFAULT when
     * it is given a null name.
     */
    private static final String SUBS = "subtitles";
    private static final String TEXT_TRACK = "text_track";
    private static final String DEFAULT = "default";
    private static final String REVIEWED_APP_VERSION_KEY = "app_review_version";

    /**
     * Joins the distinct video ids into one string stored under VIDEO_VIEWS_COUNT_KEY, for example
     * "5,9,12".
     */
    private static final String VIDEO_VIEWS_LIST_SEPARATOR = ",";

    /**
     * Name of the file that holds the base URL and the first-launch flag; clearAll leaves it
     * untouched.
     */
    public static final String QA_SERVER = "QA_server";
    /** The API server used unless QA's base-URL switch chose another. */
    public static final String DEFAULT_BASE_URL = "https://api.streaming.example";
    /**
     * File for settings that outlive sign-out: clearAll skips it, and only clearPersistentSettings
     * empties it.
     */
    public static final String PERSISTENT_SETTINGS = "persistent_settings";

    /**
     * BASE_URL is a key in the QA_SERVER file, while DEVICE_ID, DATABASE_NAME and QA_ENABLED are
     * keys in PERSISTENT_SETTINGS. LANGUAGE_CODE is a key in both the SUBS and TEXT_TRACK files:
     * it holds an int in SUBS and a String in TEXT_TRACK.
     */
    public static final String BASE_URL = "base_url",
            DEVICE_ID = "device_id",
            LANGUAGE_CODE = "language_code",
            DATABASE_NAME = "database_name",
            QA_ENABLED = "qa_enabled";

    public static final String DISABLE_PASSWORD = "disable_password",
            DISABLE_SIGN_UP = "disable_sign_up",
            ACCESS_TYPE = "access_type",
            DOWNLOAD_QUALITY = "download_quality",
            DETECTED_PIP_ERROR = "detected_pip_error",
            PARENTAL_GATE_ATTEMPTS = "parental_gate_attempts",
            ALLOW_PIP_MODE = "allow_pip_mode",
            PARENTAL_GATE_LAST_WRONG_ANSWER_TIME = "parental_gate_last_wrong_answer_time",
            RANDOM_DEVICE_ID = "random_device_id";

    /**
     * File whose keys are blocked user ids, each mapped to true; blockedUsers returns its key set.
     */
    private static final String BLOCKED_USERS = "blocked_users";

    private static final String NAVBAR_NOTIFICATION = "navbar_notification";
    public static final String STREAM_QUALITY = "stream_quality",
            SHOW_PURCHASES_TAB = "show_purchases_tab",
            HAS_SEARCH_FILTERS = "has_search_filters";

    /**
     * TVOD_ACCESS is a file with one boolean key per unlocked id, while UNLOCKED_PRODUCTS is a
     * string-set key inside DEFAULT.
     */
    private static final String TVOD_ACCESS = "purchase_access";
    private static final String UNLOCKED_PRODUCTS = "product_access";
    public static final String ENABLE_ANALYTICS = "enable_analytics";
    public static final String ZENDESK_OPT_OUT = "zendesk_opt_out";
    public static final String SIGN_UP_EVEN_WITH_SUBSCRIPTION = "sign_up_even_with_subscription";
    public static final String FORCE_CTAS_WHITE_BACKGROUND = "force_ctas_white_background";
    public static final String FORCE_PARENTAL_GATE = "force_parental_gate";
    public static final String RESEND_PENDING_SUBSCRIPTION = "resend_pending_subscription";
    public static final String NOTIFICATIONS = "notifications";
    /**
     * PUBLIC_TOKEN and CUSTOMER_ID are file names: the public OAuth token is kept apart from the
     * private one in DEFAULT, and the user id has a file of its own.
     */
    private static final String PUBLIC_TOKEN = "public_token";
    private static final String CUSTOMER_ID = "customer_id";

    public static final String SWITCH_THEME_TIP = "light_theme_tip";
    public static final String PURCHASES_TIP = "purchases_tip";

    public static final String SELECTED_SEASON = "selected_season";
    public static final String IGNORE_UPDATES_FOR_VERSION_CODE = "ignore_updates_for_version_code";

    public static final String CONTINUE_WATCHING_EXPIRATION_DAYS = "continue_watching_expiration_days";
    public static final String USER_SUBSCRIPTION_INFO = "user_subscription_info";
    public static final String HIDE_CONTINUE_WATCHING = "hide_continue_watching",
            USE_LIGHT_THEME = "use_light_theme";

    public static final String UNSENT_PURCHASE_DATA = "subscription_purchase_data";
    public static final String DISABLE_SUBSCRIPTION_WELCOME_GATE = "disable_subscription_welcome_gate";
    public static final String UNSENT_PURCHASE_PRODUCT_ID = "subscription_purchase_product_id";
    public static final String SUBSCRIPTION_FAILURE_REASON = "subscription_failure_reason";
    public static final String LOOP_VIDEOS = "loop_videos";
    public static final String MARKETING_OPT_IN_DEFAULT = "marketing_opt_in_default";
    public static final String SSO_ENABLED = "sso_enabled";

    // OAUTH TOKEN KEYS
    private final String OAUTH_TOKEN_KEY = "OAuthToken";

    /**
     * Keys in DEFAULT. Each USER_CHOICE_ flag records that the user set the paired value, so the
     * getters know whether to use that value or the Branded default.
     */
    private final String AUTOPLAY = "AUTOPLAY",
            USER_CHOICE_AUTOPLAY = "USER_CHOICE_AUTOPLAY",
            BACKGROUND_AUDIO = "BACKGROUND_AUDIO",
            USER_CHOICE_BACKGROUND_AUDIO = "USER_CHOICE_BACKGROUND_AUDIO",
            PLAYBACK_SPEED = "PLAYBACK_SPEED",
            CUSTOMER_INFO_KEY = "CustomerInfo",
            CHOSEN_THEME_KEY = "CHOSEN_THEME";

    private final Context context;

    /**
     * Keeps the application Context rather than the caller's, so a Preferences instance does not
     * hold on to an activity.
     */
    private Preferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Preferences with(Context c) {
        return new Preferences(c);
    }

    /**
     * Falls back to the application-wide Context when the field is null; the code below still
     * treats a null result as "use defaults".
     */
    public Context getContext() {
        return context == null ? VHXApplication.Companion.getContext() : context;
    }

    /**
     * Empties every session-scoped file, including the private token and customer data in DEFAULT,
     * the user id, unlocked TVODs and blocked users; PERSISTENT_SETTINGS, QA_SERVER,
     * SELECTED_SEASON and NOTIFICATIONS are kept.
     */
    public void clearAll() {
        clear(DEFAULT);
        clear(SUBS);
        clear(TEXT_TRACK);
        clear(CUSTOMER_ID);
        clear(PUBLIC_TOKEN);
        clear(NAVBAR_NOTIFICATION);
        clear(TVOD_ACCESS);
        clear(BLOCKED_USERS);
        clear(SHOW_PURCHASES_TAB);
    }

    /**
     * Empties the files that clearAll leaves behind, so calling both methods resets every file
     * this class writes.
     */
    public void clearPersistentSettings() {
        clear(QA_SERVER);
        clear(PERSISTENT_SETTINGS);
        clear(SELECTED_SEASON);
        clear(NOTIFICATIONS);
    }

    /**
     * clear() followed by apply() drops all keys of the file in memory at once and writes the
     * empty file to disk in the background.
     */
    private void clear(String prefName) {
        SharedPreferences prefs = getPreferences(prefName);
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public Resources getResources() {
        return getContext() == null ? null : getContext().getResources();
    }

    /**
     * Returns null only when no Context is available; the get, put and remove helpers check for
     * this and then return the default or skip the write.
     */
    private SharedPreferences getPreferences(String preferenceName) {
        Context context = getContext();
        if (context == null) return null;

        if (preferenceName == null) {
            return context.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
        }
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    private String get(String key, String alt) {
        return get(DEFAULT, key, alt);
    }

    /**
     * The typed reads all follow one pattern: when there is no preferences file, the alt value is
     * returned unchanged, so an alt of null reaches the caller as null.
     */
    private String get(String pref, String key, String alt) {
        SharedPreferences prefs = getPreferences(pref);
        return prefs == null ? alt : prefs.getString(key, alt);
    }

    private boolean get(String pref, String key, boolean alt) {
        SharedPreferences prefs = getPreferences(pref);
        return prefs == null ? alt : prefs.getBoolean(key, alt);
    }

    private int get(String pref, String key, int alt) {
        SharedPreferences prefs = getPreferences(pref);
        return (prefs != null) ? prefs.getInt(key, alt) : alt;
    }

    private long get(String pref, String key, long alt) {
        SharedPreferences prefs = getPreferences(pref);
        return (prefs != null) ? prefs.getLong(key, alt) : alt;
    }

    private float get(String pref, String key, float alt) {
        SharedPreferences prefs = getPreferences(pref);
        return (prefs != null) ? prefs.getFloat(key, alt) : alt;
    }

    private int get(String key, int alt) {
        return get(DEFAULT, key, alt);
    }

    private float get(String key, float alt) {
        return get(DEFAULT, key, alt);
    }

    private long get(String key, long alt) {
        return get(DEFAULT, key, alt);
    }

    private boolean get(String key, boolean alt) {
        return get(DEFAULT, key, alt);
    }

    private void remove(String pref, String key) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    private void remove(String key) {
        remove(DEFAULT, key);
    }

    /**
     * The put overloads use apply(), which updates memory immediately and writes to disk in the
     * background.
     */
    private void put(String pref, String key, String value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private void put(String pref, String key, float value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    /**
     * The putImmediate variants use commit(), which blocks until the value is on disk, unlike the
     * apply-based put overloads.
     */
    private void putImmediate(String pref, String key, String value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }

    private void putImmediate(String pref, String key, float value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putFloat(key, value).commit();
        }
    }

    private void put(String key, String value) {
        put(DEFAULT, key, value);
    }

    private void put(String pref, String key, int value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    private void put(String key, int value) {
        put(DEFAULT, key, value);
    }

    private void put(String key, float value) {
        put(DEFAULT, key, value);
    }

    private void put(String pref, String key, long value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private void put(String key, long value) {
        put(DEFAULT, key, value);
    }

    private void put(String pref, String key, boolean value) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private void put(String key, boolean value) {
        put(DEFAULT, key, value);
    }

    /**
     * Stored in DEFAULT under a literal key, so clearAll resets it to false.
     */
    public void setBrowsingEnabled(boolean allowed) {
        put("browsingEnabled", allowed);
    }

    /**
     * Any exception from the read, such as a value of another type stored under this key, yields
     * false.
     */
    public boolean isBrowsingEnabled() {
        try {
            return get("browsingEnabled", false);
        } catch (Exception ex) {
            return false;
        }
    }

    public void setStatusUrl(String statusUrl) {
        put("status_url", statusUrl);
    }

    public String getStatusUrl() {
        return get("status_url", null);
    }

    /**
     * Reads a numeric selection index from the SUBS file, deletes it so the step happens only
     * once, and maps it to a track id. On devices other than TV the stored value is shifted by
     * one: a stored 3 gives index 2 and textTracks[2], and a stored -1 gives -2, which selects the
     * closed-caption track when one is passed. On TV the stored value is the index itself, so -2
     * selects closed captions. Any other out-of-range index returns null.
     */
    private String getTrackIdFromIndex(List<TextTrack> textTracks, TextTrack ccTextTrack) {
        String code = null;

        SharedPreferences prefs = getPreferences(SUBS);
        if (prefs != null && prefs.contains(LANGUAGE_CODE)) {
            int indexOffset = (Device.INSTANCE.getType() != Device.Type.TV) ? 1 : 0;
            int index = prefs.getInt(LANGUAGE_CODE, indexOffset - 1) - indexOffset;
            prefs.edit().remove(LANGUAGE_CODE).apply();
            if (index >= 0 && index < textTracks.size()) {
                code = textTracks.get(index).getId();
            } else if (index == -2 && ccTextTrack != null) {
                code = ccTextTrack.getId();
            }
        }
        return code;
    }

    /**
     * Prefers the one-time index from SUBS. When that index resolves, the id is saved under
     * LANGUAGE_CODE in TEXT_TRACK, so later calls read it back through getTextTrackId().
     */
    public String getTextTrackId(List<TextTrack> textTracks, TextTrack ccTextTrack) {
        String code = getTrackIdFromIndex(textTracks, ccTextTrack);
        if (code != null) {
            setTextTrackId(code);
            return code;
        }
        return getTextTrackId();
    }

    /**
     * Per-video choice, keyed in TEXT_TRACK by the video id as a decimal string; returns null when
     * none was saved.
     */
    public String getTextTrackId(long id) {
        String code = null;
        SharedPreferences prefs = getPreferences(TEXT_TRACK);
        if (prefs != null && prefs.contains(String.valueOf(id))) {
            code = prefs.getString(String.valueOf(id), null);
        }
        return code;
    }

    public void setTextTrackId(long videoId, String trackId) {
        SharedPreferences prefs = getPreferences(TEXT_TRACK);
        if (prefs != null) {
            prefs.edit().putString(String.valueOf(videoId), trackId).apply();
        }
    }

    /**
     * Global choice; it shares the TEXT_TRACK file with the per-video entries, under the
     * LANGUAGE_CODE key.
     */
    public void setTextTrackId(String id) {
        SharedPreferences prefs = getPreferences(TEXT_TRACK);
        if (prefs != null) {
            prefs.edit().putString(LANGUAGE_CODE, id).apply();
        }
    }

    public String getTextTrackId() {
        String code = null;
        SharedPreferences prefs = getPreferences(TEXT_TRACK);
        if (prefs != null && prefs.contains(LANGUAGE_CODE)) {
            code = prefs.getString(LANGUAGE_CODE, null);
        }
        return code;
    }

    public void setParentalGateAttempts(Integer counter) {
        SharedPreferences prefs = getPreferences(DEFAULT);
        if (prefs != null) {
            prefs.edit().putInt(PARENTAL_GATE_ATTEMPTS, counter).apply();
        }
    }

    /**
     * Defaults to 1 when nothing is stored; returns null only when no Context is available.
     */
    public Integer getParentalGateAttempts() {
        SharedPreferences prefs = getPreferences(DEFAULT);
        return prefs == null ? null : prefs.getInt(PARENTAL_GATE_ATTEMPTS, 1);
    }

    public void setParentalGateLastWrongAnswerTime(long time) {
        SharedPreferences prefs = getPreferences(DEFAULT);
        if (prefs != null) {
            prefs.edit().putLong(PARENTAL_GATE_LAST_WRONG_ANSWER_TIME, time).apply();
        }
    }

    /**
     * Returns 0 when no wrong answer has been recorded, and null only when no Context is
     * available.
     */
    public Long getParentalGateLastWrongAnswerTime() {
        SharedPreferences prefs = getPreferences(DEFAULT);
        return prefs == null ? null : prefs.getLong(PARENTAL_GATE_LAST_WRONG_ANSWER_TIME, 0L);
    }

    public void setShowPurchasesTab(Boolean show) {
        SharedPreferences prefs = getPreferences(DEFAULT);
        if (prefs != null) {
            prefs.edit().putBoolean(SHOW_PURCHASES_TAB, show).apply();
        }
    }

    public Boolean getShowPurchasesTab() {
        SharedPreferences prefs = getPreferences(DEFAULT);
        return prefs == null ? null : prefs.getBoolean(SHOW_PURCHASES_TAB, false);
    }

    /**
     * When the "hd_downloads" flag has never been written, the answer comes from the int
     * "sync_quality_index": 0 means HD, and its default of 1 means no HD.
     */
    public boolean isHdDownloadsEnabled() {
        SharedPreferences prefs = getPreferences(DEFAULT);
        if (prefs == null) return false;

        if (!prefs.contains("hd_downloads")) {
            return get("sync_quality_index", 1) == 0;
        } else {
            return prefs.getBoolean("hd_downloads", false);
        }
    }

    private void setUserEmail(String userEmail) {
        put("email", userEmail);
    }

    /**
     * Lowercased. With nothing stored the result is "@", which getValidUserName passes through
     * unchanged because its pattern needs at least one character before the @.
     */
    public String getUserEmail() {
        return get("email", "@").toLowerCase();
    }

    public void setSubscriptionName(String subscriptionName) {
        put("subscription_name", subscriptionName);
    }

    public String getSubscriptionName() {
        return get("subscription_name", "");
    }

    public void setSubscriptionEmail(String subscriptionEmail) {
        put("subscription_email", subscriptionEmail);
    }

    public String getSubscriptionEmail() {
        return get("subscription_email", "").trim().toLowerCase();
    }

    public String getUserName() {
        return get("user_name", "");
    }

    public String getValidUserName() {
        String userName = getUserName();
        return (userName == null || userName.isEmpty()) ? getUserEmail().replaceFirst("([^@]+)@.*", "$1") : userName;
    }

    private void setUserName(String userName) {
        put("user_name", userName);
    }

    /**
     * A null thumbnail stores null for all three sizes; getUserAvatar then rebuilds a Thumbnail
     * from those values, with nulls for the remaining constructor arguments.
     */
    public void setUserAvatar(Thumbnail thumbnail) {
        put("thumb_small", (thumbnail == null) ? null : thumbnail.getSmall());
        put("thumb_medium", (thumbnail == null) ? null : thumbnail.getMedium());
        put("thumb_large", (thumbnail == null) ? null : thumbnail.getLarge());
    }

    public Thumbnail getUserAvatar() {
        return new Thumbnail(get("thumb_small", null), get("thumb_medium", null), get("thumb_large", null), null, null, null);
    }

    public void setPrivateOAuthToken(OAuthToken token) {
        setToken(DEFAULT, token);
    }

    public void setPublicOAuthToken(OAuthToken token) {
        setToken(PUBLIC_TOKEN, token);
    }

    /**
     * Writes the token as JSON under OAUTH_TOKEN_KEY and removes the separate older keys through
     * the same editor, so both changes land in a single apply.
     */
    private void setToken(String pref, OAuthToken token) {
        SharedPreferences prefs = getPreferences(pref);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (token == null) {
                editor.putString(OAUTH_TOKEN_KEY, null);
            } else {
                editor.putString(OAUTH_TOKEN_KEY, token.toJsonFormat());
            }

            clearLegacyToken(editor);
            editor.apply();
        }

        // Runs even when no preferences file was available. The supplier calls
        // getPriorityOAuthToken each time OttClient needs a token instead of capturing this one,
        // so a later token change is picked up.
        OttClient.Companion.init(() -> getPriorityOAuthToken().getAccessToken(),
                Branded.INSTANCE.getSiteId() + "",
                getBaseUrl(),
                RestClient.INSTANCE.getApiServicesV2(),
                VimeoOttHeadersInterceptor.Companion.getXOttHeaderValue());

        OttClient.Companion.getInstance().setUserAgent(VimeoOttHeadersInterceptor.Companion.getVimeoOttUserAgent());
        // The OTT user id comes from the CUSTOMER_ID file, so a token set before setCustomer
        // carries whatever user id is stored at that moment.
        OttClient.Companion.getInstance().setOttUserId(getUserId());
    }

    public OAuthToken getPrivateOAuthToken() {
        return getOAuthToken(DEFAULT);
    }

    public OAuthToken getPublicOAuthToken() {
        return getOAuthToken(PUBLIC_TOKEN);
    }

    /**
     * The signed-in user's private token wins; the public token is used only when no private token
     * can be read.
     */
    public OAuthToken getPriorityOAuthToken() {
        OAuthToken token = getPrivateOAuthToken();
        if (token == null) {
            token = getPublicOAuthToken();
        }

        return token;
    }

    /**
     * Reads the JSON form first; if it is absent, tries to rebuild the token from separate keys in
     * the same file.
     */
    private OAuthToken getOAuthToken(String prefFilename) {
        SharedPreferences prefs = getPreferences(prefFilename);
        if (prefs != null) {
            String tokenJsonFormat = prefs.getString(OAUTH_TOKEN_KEY, null);
            if (tokenJsonFormat != null) {
                Gson gson = new Gson();
                return gson.fromJson(tokenJsonFormat, OAuthToken.class);
            }
        }

        return getLegacyOAuthToken(prefFilename);
    }

    /**
     * Returns null unless "access_token" exists. Otherwise it builds an OAuthToken from the
     * separate keys, with type and scope defaulting to empty and expiry to 0. It then saves the
     * token through setToken, which rewrites it as JSON, deletes the separate keys and
     * re-initialises OttClient, so the next read takes the JSON path.
     */
    private OAuthToken getLegacyOAuthToken(String prefFilename) {
        String accessToken = get(prefFilename, "access_token", null);
        if (accessToken == null) {
            return null;
        }

        OAuthToken token = new OAuthToken(
                accessToken,
                get(prefFilename, "token_type", ""),
                get(prefFilename, "token_expires_in", 0),
                get(prefFilename, "refresh_token", null),
                get(prefFilename, "token_scope", ""),
                null
        );

        setToken(prefFilename, token);
        return token;
    }

    private void clearLegacyToken(SharedPreferences.Editor editor) {
        editor.remove("access_token");
        editor.remove("refresh_token");
        editor.remove("token_scope");
        editor.remove("token_type");
        editor.remove("token_expires_in");
    }

    /**
     * Logged in means only that a user id is stored in the CUSTOMER_ID file; no token is checked.
     */
    public boolean isLoggedIn() {
        return getUserId() != null;
    }

    /**
     * Saves the flag and reports the new value as a SettingUpdated analytics event; the other
     * setting toggles below follow the same pattern.
     */
    public void setSyncOverWifiOnly(boolean syncWiFiOnly) {
        put("sync_over_wifi_only", syncWiFiOnly);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.WiFiOnlyDownloads, syncWiFiOnly));
    }

    /**
     * Defaults to true, so syncing stays Wi-Fi only until the user turns this off.
     */
    public boolean getSyncOverWifiOnly() {
        return get("sync_over_wifi_only", true);
    }

    /**
     * Removes at most one key from DEFAULT per call: "receive_notifications" if it is present,
     * otherwise "closed_notification_timestamp".
     */
    public void updatePreferenceValues() {
        SharedPreferences prefs = getPreferences(DEFAULT);
        if (prefs == null) return;
        if (prefs.contains("receive_notifications")) {
            prefs.edit().remove("receive_notifications").apply();
        } else if (prefs.contains("closed_notification_timestamp")) {
            prefs.edit().remove("closed_notification_timestamp").apply();
        }
    }

    /**
     * Reads from the NOTIFICATIONS file rather than DEFAULT, so the value survives clearAll.
     */
    public boolean getReceiveNotifications() {
        return get(NOTIFICATIONS, "receive_notifications", false);
    }

    /**
     * Stores only ids longer than one character, then refreshes the analytics identity and the OTT
     * user id. A null, empty or one-character id such as "7" removes the key instead, after which
     * isLoggedIn returns false.
     */
    private void setUserId(String userId) {
        SharedPreferences prefs = getPreferences(CUSTOMER_ID);
        if (prefs != null) {
            if (userId != null && userId.length() > 1) {
                prefs.edit().putString(USER_ID_KEY, userId).apply();
                AnalyticsClient.INSTANCE.identify();
                OttClient.Companion.getInstance().setOttUserId(userId);
            } else {
                prefs.edit().remove(USER_ID_KEY).apply();
            }
        }
    }

    public String getUserId() {
        SharedPreferences prefs = getPreferences(CUSTOMER_ID);
        return prefs == null ? null : prefs.getString(USER_ID_KEY, null);
    }

    /**
     * Returns "0" instead of null when no user id is stored.
     */
    public String getUserIdOrNone() {
        String userId = getUserId();
        return (userId != null) ? userId : "0";
    }

    /**
     * Returns the count as it was before this call and stores that count plus one, so the first
     * call returns 0 and leaves 1 stored.
     */
    public int getDownloadCount() {
        SharedPreferences prefs = getPreferences(DEFAULT);
        int count = 0;
        if (prefs != null) {
            count = prefs.getInt("download_count", 0);
            prefs.edit().putInt("download_count", count + 1).apply();
        }
        return count;
    }

    /**
     * Splits the stored string into a set, so an empty stored string gives an empty set and
     * duplicate ids collapse.
     */
    private Set<String> getVideoViewsList() {
        Set<String> set = new HashSet<>();
        String list = get(VIDEO_VIEWS_COUNT_KEY, "");
        Collections.addAll(set, TextUtils.split(list, VIDEO_VIEWS_LIST_SEPARATOR));
        return set;
    }

    public void clearVideoViews() {
        put(VIDEO_VIEWS_COUNT_KEY, "");
    }

    /**
     * Adds the id only if it is new and fewer than MAX_VIDEO_VIEWS_UNTIL_REVIEW ids are stored.
     * With "5,9" stored, id 12 is added; a later id 20 is ignored because three are already kept.
     * The joined order follows HashSet iteration, not viewing order.
     */
    public void increaseVideoViews(long videoId) {
        Set<String> videoViews = getVideoViewsList();
        if (!videoViews.contains(Long.toString(videoId)) && videoViews.size() < MAX_VIDEO_VIEWS_UNTIL_REVIEW) {
            videoViews.add(Long.toString(videoId));
            put(VIDEO_VIEWS_COUNT_KEY, TextUtils.join(VIDEO_VIEWS_LIST_SEPARATOR, videoViews));
        }
    }

    private int getVideoViewsCount() {
        Set<String> videoViews = getVideoViewsList();
        return videoViews.size();
    }

    /**
     * True when a user is logged in, the stored review version is not 11211, and at least
     * MAX_VIDEO_VIEWS_UNTIL_REVIEW distinct videos were viewed. Because of short-circuiting,
     * getLastAppReviewVersion runs only for a logged-in user, and any reset it makes is seen by
     * the views count that follows.
     */
    public boolean showAppReview() {
        return isLoggedIn() && getLastAppReviewVersion() != 11211 && getVideoViewsCount() >= MAX_VIDEO_VIEWS_UNTIL_REVIEW;
    }

    public void saveAppReviewVersion() {
        put(REVIEWED_APP_VERSION_KEY, 11211);
    }

    /**
     * A stored value between 1 and 11210 is reset to 0 and the views list is cleared, so counting
     * starts over; 0 and values of 11211 or more are returned as stored. For example, a stored
     * 11000 makes this return 0 and leaves an empty views list.
     */
    private int getLastAppReviewVersion() {
        int lastReviewedAppVersion = get(REVIEWED_APP_VERSION_KEY, 0);
        if (lastReviewedAppVersion > 0 && lastReviewedAppVersion < 11211) {
            put(REVIEWED_APP_VERSION_KEY, 0);
            clearVideoViews();
        }
        lastReviewedAppVersion = get(REVIEWED_APP_VERSION_KEY, 0);
        return lastReviewedAppVersion;
    }

    public void ignoreUpdatesFor(int versionCode) {
        put("ignore_updates_for_version_code", versionCode);
    }

    /**
     * Ignores every version up to the stored one: with 50 stored, 49 and 50 are ignored and 51 is
     * not. The default of 0 ignores no positive version code.
     */
    public boolean shouldIgnoreUpdatesFor(int versionCode) {
        int ignoreUpdatesFor = get("ignore_updates_for_version_code", 0);
        return versionCode <= ignoreUpdatesFor;
    }


    public void setContinuousPlayback(boolean enabled) {
        put("continuous_playback", enabled);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.AutoplayNextVideo, enabled));
    }

    public boolean getContinuousPlayback() {
        // Falls back to the Branded default until a value has been written.
        return get("continuous_playback", Branded.INSTANCE.getContinuousPlaybackEnabled());
    }

    /**
     * Saved in QA_SERVER, so it survives clearAll; the analytics client's integration is
     * re-initialised for the new URL only when the file was available.
     */
    public void setBaseUrl(String baseUrlString) {
        SharedPreferences prefs = getPreferences(QA_SERVER);
        if (prefs != null) {
            prefs.edit().putString(BASE_URL, baseUrlString).apply();
            AnalyticsClient.sentryIntegration.initFor(baseUrlString);
        }
    }

    /**
     * The flag lives in QA_SERVER, so clearAll does not reset it. The first call sets it and
     * returns true, later calls return false, and the method returns false when no Context is
     * available.
     */
    public boolean firstTimeLaunchingApp() {
        SharedPreferences prefs = getPreferences(QA_SERVER);
        if (prefs == null) return false;

        if (prefs.getBoolean("sent_installed", false)) {
            return false;
        } else {
            prefs.edit().putBoolean("sent_installed", true).apply();
            return true;
        }
    }

    /**
     * Returns DEFAULT_BASE_URL unless setBaseUrl has stored another value.
     */
    public String getBaseUrl() {
        return get(QA_SERVER, BASE_URL, DEFAULT_BASE_URL);
    }

    /**
     * Keyed by the video id as a string; returns 0 when no season was saved.
     */
    public long getSelectedSeason(long videoId) {
        SharedPreferences prefs = getPreferences(SELECTED_SEASON);
        return (prefs == null) ? 0l : prefs.getLong(String.valueOf(videoId), 0l);
    }

    public void setSelectedSeason(long videoId, long season) {
        SharedPreferences prefs = getPreferences(SELECTED_SEASON);
        if (prefs != null) {
            prefs.edit().putLong(String.valueOf(videoId), season).apply();
        }
    }


    /**
     * Uses the stored value only after setAutoplay has marked a user choice; until then the
     * Branded default applies, even if an AUTOPLAY value exists.
     */
    public boolean getAutoplay() {
        if (get(USER_CHOICE_AUTOPLAY, false)) {
            return get(AUTOPLAY, Branded.INSTANCE.getAutoplay());
        }
        return Branded.INSTANCE.getAutoplay();
    }

    public void setAutoplay(boolean autoplay) {
        put(AUTOPLAY, autoplay);
        put(USER_CHOICE_AUTOPLAY, true);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.Autoplay, autoplay));
    }

    /**
     * Same pattern as getAutoplay, except that once the user has chosen, a missing
     * BACKGROUND_AUDIO value reads as false rather than as the Branded default.
     */
    public boolean getBackgroundAudio() {
        if (get(USER_CHOICE_BACKGROUND_AUDIO, false)) {
            return get(BACKGROUND_AUDIO, false);
        }
        return Branded.INSTANCE.getBackgroundAudioEnabled();
    }

    public void setBackgroundAudio(boolean enable) {
        put(BACKGROUND_AUDIO, enable);
        put(USER_CHOICE_BACKGROUND_AUDIO, true);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.BackgroundAudio, enable));
    }

    /**
     * Defaults to 1f when unset; PlaybackSpeed.Companion.valueOf maps the stored float back to a
     * speed.
     */
    public PlaybackSpeed getPlaybackSpeed() {
        Float value = get(PLAYBACK_SPEED, 1f);
        return PlaybackSpeed.Companion.valueOf(value);
    }

    public void setPlaybackSpeed(PlaybackSpeed playbackSpeed) {
        put(PLAYBACK_SPEED, playbackSpeed.getValue());
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.VideoSpeedAdjusted(playbackSpeed));
    }

    /**
     * Same as setPlaybackSpeed, but written with commit, so the value is on disk when this method
     * returns.
     */
    public void setPlaybackSpeedImmediate(PlaybackSpeed playbackSpeed) {
        putImmediate(DEFAULT, PLAYBACK_SPEED, playbackSpeed.getValue());
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.VideoSpeedAdjusted(playbackSpeed));
    }

    public boolean getLoopVideos() {
        return get(LOOP_VIDEOS, false);
    }

    public void setLoopVideos(boolean enable) {
        put(LOOP_VIDEOS, enable);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.LoopVideo, enable));
    }

    /**
     * Uses the HIDE_CONTINUE_WATCHING key when it is present. Otherwise it inverts the
     * "show_continue_watching" key, whose default of true makes the overall default false.
     */
    public boolean getHideContinueWatching() {
        return get(HIDE_CONTINUE_WATCHING, !get("show_continue_watching", true));
    }

    public void setHideContinueWatching(boolean hide) {
        put(HIDE_CONTINUE_WATCHING, hide);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.HideContinueWatchingRow, hide));
    }

    /**
     * Writes the customer JSON, then email, name, id and avatar as separate keys. A null customer
     * removes the JSON and clears each of the other keys, and the removal in setUserId leaves
     * isLoggedIn false.
     */
    public void setCustomer(Customer customer) {
        if (customer != null) {
            put(CUSTOMER_INFO_KEY, customer.toJsonFormat());
        } else {
            remove(CUSTOMER_INFO_KEY);
        }

        setUserEmail(customer == null ? null : customer.getEmail());
        setUserName(customer == null ? null : customer.getName());
        setUserId(customer == null ? null : customer.getId());
        setUserAvatar(customer == null ? null : customer.getAvatar());
    }

    public Customer getCustomer() {
        Customer customer = null;
        String customerInfo = get(CUSTOMER_INFO_KEY, (String) null);
        if (customerInfo != null) {
            // Dates in the stored JSON are parsed with this fixed pattern, and a decoded customer
            // without an id is discarded, so null is returned.
            Gson gson = new GsonBuilder().setDateFormat("MMM' 'dd', 'yyyy' 'HH':'mm':'ss").create();
            customer = gson.fromJson(customerInfo, Customer.class);
            customer = (customer.getId() == null) ? null : customer;
        }
        return customer;
    }

    public void setPreviousEmail(String previousEmail) {
        put("previous_email", previousEmail);
    }

    public String getPreviousEmail() {
        return get("previous_email", "");
    }

    public void clearTheme() {
        setChosenTheme(NO_THEME);
    }

    public void setChosenTheme(int selectedThemeResourceId) {
        put(CHOSEN_THEME_KEY, selectedThemeResourceId);
    }

    public int getChosenTheme() {
        return get(CHOSEN_THEME_KEY, NO_THEME);
    }

    /**
     * Created lazily as a random UUID and kept in PERSISTENT_SETTINGS, so the same value comes
     * back until clearPersistentSettings runs.
     */
    public String getRandomDeviceId() {
        String deviceId = get(PERSISTENT_SETTINGS, RANDOM_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            put(PERSISTENT_SETTINGS, RANDOM_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public String getDatabaseName() {
        return get(PERSISTENT_SETTINGS, DATABASE_NAME, null);
    }

    public void setDatabaseName(String databaseName) {
        put(PERSISTENT_SETTINGS, DATABASE_NAME, databaseName);
    }

    public boolean getSignUpEvenWithSubscription() {
        return get(PERSISTENT_SETTINGS, SIGN_UP_EVEN_WITH_SUBSCRIPTION, false);
    }

    public void setSignUpEvenWithSubscription(boolean signUpButton) {
        put(PERSISTENT_SETTINGS, SIGN_UP_EVEN_WITH_SUBSCRIPTION, signUpButton);
    }

    public boolean getForceCTAsWhiteBackground() {
        return get(PERSISTENT_SETTINGS, FORCE_CTAS_WHITE_BACKGROUND, false);
    }

    public void setForceCTAsWhiteBackground(boolean forceCTAsWhiteBackground) {
        put(PERSISTENT_SETTINGS, FORCE_CTAS_WHITE_BACKGROUND, forceCTAsWhiteBackground);
    }

    /**
     * The default is true only for a made-for-kids build on one specific Branded.StoreType; a
     * stored value overrides that default.
     */
    public boolean getForceParentalGate() {
        return get(PERSISTENT_SETTINGS, FORCE_PARENTAL_GATE, Branded.INSTANCE.getMadeForKids() && Branded.INSTANCE.getStoreType() == Branded.StoreType.amazon);
    }

    public void setForceParentalGate(boolean forceParentalGate) {
        put(PERSISTENT_SETTINGS, FORCE_PARENTAL_GATE, forceParentalGate);
    }

    public boolean getResendPendingSubscription() {
        return get(PERSISTENT_SETTINGS, RESEND_PENDING_SUBSCRIPTION, false);
    }

    public void setResendPendingSubscription(boolean resendPendingSubscription) {
        put(PERSISTENT_SETTINGS, RESEND_PENDING_SUBSCRIPTION, resendPendingSubscription);
    }

    /**
     * Keeps the receipt and the product id only as a pair. The receipt JSON is passed through
     * strEncrypt before it is stored, and if either part is null both keys are removed. The live
     * data receives the given receipt in every case, including null.
     */
    public void setUnsentReceiptData(ReceiptData unsentReceiptData, Long productId) {
        String encryptedData = unsentReceiptData != null ? Obfuscator.INSTANCE.strEncrypt(unsentReceiptData.toJsonFormat()) : null;
        if (encryptedData != null && productId != null) {
            put(PERSISTENT_SETTINGS, UNSENT_PURCHASE_DATA, encryptedData);
            put(PERSISTENT_SETTINGS, UNSENT_PURCHASE_PRODUCT_ID, productId.longValue());
        } else {
            remove(PERSISTENT_SETTINGS, UNSENT_PURCHASE_DATA);
            remove(PERSISTENT_SETTINGS, UNSENT_PURCHASE_PRODUCT_ID);
        }
        AccessApiClient.INSTANCE.getUnsentReceiptLiveData().postValue(unsentReceiptData);
    }

    /**
     * A missing or empty stored string yields null; otherwise the string is passed through
     * strDecrypt and parsed as JSON.
     */
    public ReceiptData getUnsentReceiptData() {
        String encryptedData = get(PERSISTENT_SETTINGS, UNSENT_PURCHASE_DATA, null);
        if (encryptedData != null && !encryptedData.isEmpty()) {
            String unsentReceiptDataJsonFormat = Obfuscator.INSTANCE.strDecrypt(encryptedData);
            Gson gson = new Gson();
            return gson.fromJson(unsentReceiptDataJsonFormat, ReceiptData.class);
        }
        return null;
    }

    /**
     * Values of 0 or below, including the unset default, are returned as null.
     */
    public Long getUnsentProductId() {
        long value = get(PERSISTENT_SETTINGS, UNSENT_PURCHASE_PRODUCT_ID, 0L);
        return value > 0 ? value : null;
    }

    /**
     * Null is stored as an empty string.
     */
    public void setFailSubscription(String reason) {
        put(PERSISTENT_SETTINGS, SUBSCRIPTION_FAILURE_REASON, reason == null ? "" : reason);
    }

    /**
     * Returns the stored reason only while the app uses the QA server; otherwise returns null.
     */
    public String getFailSubscription() {
        return VHXApplication.Companion.isUsingQaServer() ?
                get(PERSISTENT_SETTINGS, SUBSCRIPTION_FAILURE_REASON, "") : null;
    }

    public void forceDisableWelcomeGate(boolean disableWelcomeGate) {
        put(PERSISTENT_SETTINGS, DISABLE_SUBSCRIPTION_WELCOME_GATE, disableWelcomeGate);
    }

    public boolean getDisableWelcomeGate(boolean defValue) {
        return get(PERSISTENT_SETTINGS, DISABLE_SUBSCRIPTION_WELCOME_GATE, defValue);
    }

    public void setMarketingOptInDefault(boolean marketingOptInDefault) {
        put(PERSISTENT_SETTINGS, MARKETING_OPT_IN_DEFAULT, marketingOptInDefault);
    }

    public boolean getMarketingOptInDefault() {
        return get(PERSISTENT_SETTINGS, MARKETING_OPT_IN_DEFAULT, true);
    }

    public void setSsoEnabled(boolean isEnabled) {
        put(PERSISTENT_SETTINGS, SSO_ENABLED, isEnabled);
    }

    public boolean getSsoEnabled() {
        return get(PERSISTENT_SETTINGS, SSO_ENABLED, false);
    }

    /**
     * days must not be null, because it is unboxed before it is stored.
     */
    public void setContinueWatchingExpirationDays(Long days) {
        put(PERSISTENT_SETTINGS, CONTINUE_WATCHING_EXPIRATION_DAYS, days.longValue());
    }

    /**
     * Returns 0 when no value is stored.
     */
    public Long getContinueWatchingExpirationDays() {
        return get(PERSISTENT_SETTINGS, CONTINUE_WATCHING_EXPIRATION_DAYS, 0L);
    }

    public String getDeviceId() {
        return get(PERSISTENT_SETTINGS, DEVICE_ID, null);
    }

    public void setDeviceId(String newDeviceId) {
        put(PERSISTENT_SETTINGS, DEVICE_ID, newDeviceId);
    }

    public void setUserSubscriptionInfo(UserSubscriptionInfo info) {
        if (info != null) {
            put(USER_SUBSCRIPTION_INFO, info.toJsonFormat());
        } else {
            remove(USER_SUBSCRIPTION_INFO);
        }
    }

    /**
     * Returns null when nothing is stored; otherwise the JSON is decoded with a default Gson
     * instance.
     */
    public UserSubscriptionInfo getUserSubscriptionInfo() {
        String jsonFormatData = get(USER_SUBSCRIPTION_INFO, (String) null);
        return jsonFormatData == null ? null : new Gson().fromJson(jsonFormatData, UserSubscriptionInfo.class);
    }

    /**
     * The Branded product id is never stored as a TVOD: passing that id, or isUnlocked false,
     * removes the key instead.
     */
    public void setTvodAccess(long id, boolean isUnlocked) {
        String key = String.valueOf(id);
        if (isUnlocked && id != Branded.INSTANCE.getProductId()) {
            put(TVOD_ACCESS, key, true);
        } else {
            remove(TVOD_ACCESS, key);
        }
    }

    /**
     * Replaces the whole file: it is cleared first, then each id is added unless it equals the
     * Branded product id or is a key of the Branded subscriptions map. For example, [3, 7,
     * productId] stores only 3 and 7 when neither is a subscription key.
     */
    public void setUnlockedTvods(List<Long> unlockedIds) {
        SharedPreferences prefs = getPreferences(TVOD_ACCESS);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            for (Long id : unlockedIds) {
                long longId = id;
                if (longId != Branded.INSTANCE.getProductId() && !Branded.INSTANCE.getSubscriptions().containsKey(id)) {
                    editor.putBoolean(String.valueOf(longId), true);
                }
            }
            editor.apply();
        }
    }

    public boolean isUnlocked(long id) {
        return get(TVOD_ACCESS, String.valueOf(id), false);
    }

    /**
     * Both this method and unlockedTvodCount count the keys of the TVOD file, so they reflect only
     * the filtered ids written by setUnlockedTvods and setTvodAccess.
     */
    public boolean hasUnlockedTvods() {
        return !getPreferences(TVOD_ACCESS).getAll().isEmpty();
    }

    public int unlockedTvodCount() {
        return getPreferences(TVOD_ACCESS).getAll().size();
    }

    /**
     * Writes the filtered ids to the TVOD file and the unfiltered ids, as strings, to
     * UNLOCKED_PRODUCTS in DEFAULT; duplicate ids collapse in the set.
     */
    public void setUnlockedProductIds(List<Long> unlockedIds) {
        setUnlockedTvods(unlockedIds);

        SharedPreferences prefs = getPreferences(DEFAULT);
        if (prefs != null) {
            Set<String> saveList = new HashSet<>();
            for (Long id : unlockedIds) {
                saveList.add(id.toString());
            }

            prefs.edit().putStringSet(UNLOCKED_PRODUCTS, saveList).apply();
        }
    }

    /**
     * Parses each stored string and skips any entry that fails to parse. The result follows the
     * stored set's order, not the order of the list that was saved.
     */
    public List<Long> getUnlockedProductIds() {
        SharedPreferences prefs = getPreferences(DEFAULT);

        if (prefs != null) {
            Set<String> idSet = prefs.getStringSet(UNLOCKED_PRODUCTS, Collections.emptySet());
            List<Long> ids = new ArrayList<>(idSet.size());
            for (String id : idSet) {
                try {
                    long longId = Long.parseLong(id);
                    ids.add(longId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return ids;
        }

        return Collections.emptyList();
    }

    public void setQaSettingsEnabled(boolean enabled) {
        put(PERSISTENT_SETTINGS, QA_ENABLED, enabled);
    }

    public boolean isQaSettingsEnabled() {
        return get(PERSISTENT_SETTINGS, "qa_enabled", false);
    }

    public void setHasSearchFilters(boolean hasSearchFilters) {
        put(PERSISTENT_SETTINGS, HAS_SEARCH_FILTERS, hasSearchFilters);
    }

    public boolean hasSearchFilters() {
        return get(PERSISTENT_SETTINGS, HAS_SEARCH_FILTERS, false);
    }

    public void blockUser(String userId) {
        put(BLOCKED_USERS, userId, true);
    }

    /**
     * A blocked user is a key in BLOCKED_USERS set to true, and unblockUser removes the key, so
     * blockedUsers holds only the ids that are currently blocked.
     */
    public boolean isUserBlocked(String userId) {
        return get(BLOCKED_USERS, userId, false);
    }

    public void unblockUser(String userId) {
        remove(BLOCKED_USERS, userId);
    }

    public Set<String> blockedUsers() {
        SharedPreferences prefs = getPreferences(BLOCKED_USERS);

        return (prefs != null) ? prefs.getAll().keySet() : Collections.emptySet();
    }

    public boolean getShowSwitchThemeTip() {
        return false;
    }

    /**
     * Falls back to the Branded light-theme default until the user sets a value.
     */
    public boolean getUseLightTheme() {
        return get(PERSISTENT_SETTINGS, USE_LIGHT_THEME, Branded.INSTANCE.isLightThemeDefault());
    }
    public void setUseLightTheme(boolean useLightTheme) {
        put(PERSISTENT_SETTINGS, USE_LIGHT_THEME, useLightTheme);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.LightTheme, useLightTheme));
    }

    /**
     * Defaults to the string form of StreamQuality.HIGH; StreamQuality.Companion.from then
     * converts the stored string back to a value.
     */
    public StreamQuality getStreamQuality() {
        String value = get(STREAM_QUALITY, StreamQuality.HIGH.toString());
        return StreamQuality.Companion.from(value);
    }

    public void setStreamQuality(String streamQuality) {
        put(STREAM_QUALITY, streamQuality);
    }

    public void setStreamQualityImmediate(String streamQuality) {
        putImmediate(DEFAULT, STREAM_QUALITY, streamQuality);
    }

    /**
     * An explicit stored choice wins; otherwise the result is HIGH or LOW depending on
     * isHdDownloadsEnabled.
     */
    public DownloadQuality getDownloadQuality() {
        String value = get(DOWNLOAD_QUALITY, null);
        return (value != null)
                ? DownloadQuality.Companion.from(value)
                : isHdDownloadsEnabled() ? DownloadQuality.HIGH : DownloadQuality.LOW;
    }

    /**
     * The analytics event reports true only when the stored string equals the string form of
     * DownloadQuality.HIGH.
     */
    public void setDownloadQuality(String downloadQuality) {
        put(DOWNLOAD_QUALITY, downloadQuality);
        boolean toSave = DownloadQuality.HIGH.toString().equals(downloadQuality);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.HdDownloads, toSave));
    }

    /**
     * NAVBAR_NOTIFICATION holds one boolean per tab name, and a tab with no entry reads as false.
     */
    public void setShowBadgeForTab(String tab, boolean show) {
        SharedPreferences prefs = getPreferences(NAVBAR_NOTIFICATION);
        if (prefs != null) {
            prefs.edit().putBoolean(tab, show).apply();
        }
    }

    public boolean getShowBadgeForTab(String tab) {
        return get(NAVBAR_NOTIFICATION, tab, false);
    }

    public void forceDisablePassword(boolean disablePassword) {
        put(PERSISTENT_SETTINGS, DISABLE_PASSWORD, disablePassword);
    }

    public boolean getDisablePassword(boolean defValue) {
        return get(PERSISTENT_SETTINGS, DISABLE_PASSWORD, defValue);
    }

    /**
     * Stores the enum constant's name; getAccessType converts it back with valueOf, using
     * defValue's name when nothing is stored.
     */
    public void forceAccessType(Branded.AccessType access) {
        put(PERSISTENT_SETTINGS, ACCESS_TYPE, access.name());
    }

    public Branded.AccessType getAccessType(Branded.AccessType defValue) {
        String ordinal = get(PERSISTENT_SETTINGS, ACCESS_TYPE, defValue.name());
        return Branded.AccessType.valueOf(ordinal);
    }

    public void forceDisableSignUp(boolean disableSignUp) {
        put(PERSISTENT_SETTINGS, DISABLE_SIGN_UP, disableSignUp);
    }

    public boolean getDisableSignUp(boolean defValue) {
        return get(PERSISTENT_SETTINGS, DISABLE_SIGN_UP, defValue);
    }

    public void forceEnableAnalytics(boolean enableAnalytics) {
        put(PERSISTENT_SETTINGS, ENABLE_ANALYTICS, enableAnalytics);
    }

    public boolean getEnableAnalytics(boolean defValue) {
        return get(PERSISTENT_SETTINGS, ENABLE_ANALYTICS, defValue);
    }

    public void forceZendeskOptOut(boolean disable) {
        put(PERSISTENT_SETTINGS, ZENDESK_OPT_OUT, disable);
    }

    public boolean getZendeskOptOut(boolean defValue) {
        return get(PERSISTENT_SETTINGS, ZENDESK_OPT_OUT, defValue);
    }

    public void setIsPipModeAllowed(boolean allowed) {
        put(PERSISTENT_SETTINGS, ALLOW_PIP_MODE, allowed);
        AnalyticsClient.INSTANCE.sendEvent(new BigPictureEvent.SettingUpdated(VxSettingName.PictureInPicture, allowed));
    }

    /**
     * A detected PiP error overrides the user's setting; otherwise PiP is allowed by default.
     */
    public boolean getIsPipModeAllowed() {
        return !getDetectedPipError() && get(PERSISTENT_SETTINGS, ALLOW_PIP_MODE, true);
    }

    public void setDetectedPipError(boolean hasError) {
        put(PERSISTENT_SETTINGS, DETECTED_PIP_ERROR, hasError);
    }

    public boolean getDetectedPipError() {
        return get(PERSISTENT_SETTINGS, DETECTED_PIP_ERROR, false);
    }

    public void setShowPurchasesTip(boolean value) {
        put(PURCHASES_TIP, value);
    }

    /**
     * True only if the tip flag is set (it defaults to true), a user id is stored, and no customer
     * JSON with an id is stored.
     */
    public boolean getShowPurchasesTip() {
        return get(PURCHASES_TIP, true) && isLoggedIn() && getCustomer() == null;
    }

    public void setShowSwitchThemeTip(boolean value) {
        put(PERSISTENT_SETTINGS, SWITCH_THEME_TIP, value);
    }

    /**
     * Finds the first closed-caption track and passes it along, resolves the selected id, and then
     * looks for a track whose language or label equals that id exactly.
     */
    public TextTrack getSelectedTrack(List<TextTrack> textTracks) {
        TextTrack ccTextTrack = null;
        for (TextTrack textTrack : textTracks) {
            if (textTrack != null && textTrack.isClosedCaption()) {
                ccTextTrack = textTrack;
                break;
            }
        }
        String selectedTextTrackId = getTextTrackId(textTracks, ccTextTrack);
        // With no saved choice, no track is selected.
        if (selectedTextTrackId == null) return null;
        TextTrack selectedTextTrack = null;
        for (TextTrack textTrack : textTracks) {
            String languageOrLabel = AnyExtensionsKt.getLanguageOrLabel(textTrack);
            if (languageOrLabel != null && languageOrLabel.equals(selectedTextTrackId)) {
                selectedTextTrack = textTrack;
                break;
            }
        }
        // Fall back to matching only the two-letter language prefix
        if (selectedTextTrack == null && selectedTextTrackId.length() >= 2) {
            // For example, a stored "en-US" finds no exact match, so its prefix "en" is compared
            // case-insensitively and matches a track whose language or label starts with "EN".
            String selectedTextTrackIdTwoCharactersCode = selectedTextTrackId.substring(0, 2);
            for (TextTrack textTrack : textTracks) {
                String languageOrLabel = AnyExtensionsKt.getLanguageOrLabel(textTrack);
                if (languageOrLabel != null && languageOrLabel.length() >= 2) {
                    if (selectedTextTrackIdTwoCharactersCode.equalsIgnoreCase(languageOrLabel.substring(0, 2))) {
                        selectedTextTrack = textTrack;
                        break;
                    }
                }
            }
        }
        return selectedTextTrack;
    }
}
