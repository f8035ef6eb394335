/*
 * Names each app screen with its Segment label and its vx label.
 */
package tv.vhx.api.analytics

/**
 * Either label can be null. vxValue defaults to null, so entries given one argument have only a
 * Segment label.
 */
enum class Screen(val segmentValue: String?, val vxValue: String? = null) {
    ACCOUNT_CREATION("account_creation", "account_creation"),
    ACTIVATION("activation", "activation"),
    BROWSE("browse", "browse"),
    COLLECTION_DETAIL("collection", "collection"),
    CONTACT_FORM("contact", "contact_form"),
    CONTINUE_WATCHING("continue_watching"),
    CONCURRENT_LIMIT("concurrent_limit"),
    EXTRA(null, "extra"),
    FORGOT_PASSWORD("forgot_password", "password_reset"),
    HELP_CENTER("help", "help_center"),
    LEGAL_POLICIES_LINKS("legal_policies_links"),
    LIBRARY("library", "library"),
    LIVE_EVENT("live_event"),
    LOGIN("login", "log_in"),
    LOGIN_EMAIL_SENT("login_email_sent"),
    LOGIN_SUCCESSFUL("login_successful"),
    METADATA_SEARCH("metadata_search"),
    /**
     * vxValue is not unique: LIBRARY, MY_LIST, OFFLINE_VIDEOS and PURCHASES all report "library",
     * so a vx label cannot be mapped back to one constant.
     */
    MY_LIST("my_list", "library"),
    NONE(""),
    OFFLINE_VIDEOS("my_offline_videos", "library"),
    PARENTAL_GATE("parental_gate", "parental_gate"),
    PURCHASES("my_purchases", "library"),
    PLAN_SELECTION("plan_selection", "subscription"),
    PRIVACY_POLICY("privacy_policy"),
    RENEWAL_GATE("renewal_gate"),
    RETRY_REGISTRATION("retry_registration"),
    ROADBLOCK("roadblock", "modal"),
    SEARCH("search", "search"),
    SERIES("series"),
    SETTINGS("settings", "settings"),
    SETTINGS_MANAGE_SUBSCRIPTION("settings_manage_subscription"),
    SETTINGS_PLAYBACK("settings_playback"),
    SETTINGS_CAPTIONS(null, "settings_captions"),
    SETTINGS_PLAYER(null, "settings_player"),
    TERM_OF_SERVICE("terms_of_service"),
    UNAVAILABLE_GEOBLOCKED("unavailable_geoblocked"),
    VIDEO_MOBILE("video", "video"),
    /**
     * Shares the Segment label "video" with VIDEO_MOBILE but has its own vx label.
     */
    VIDEO_TV_DETAIL("video", "video_details"),
    /**
     * Has no Segment label, and its vx label is the same as VIDEO_MOBILE's.
     */
    VIDEO_TV_PLAYBACK(null, "video"),
    WELCOME_GATE("welcome_gate", "welcome");
}
