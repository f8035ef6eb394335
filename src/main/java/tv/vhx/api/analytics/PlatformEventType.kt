/*
 * Lists the platform analytics event types with their wire values. A type can also carry a screen
 * that it always reports, set separately for logged-out and logged-in users.
 */
package tv.vhx.api.analytics

/**
 * Both screen arguments default to null, and named arguments let a constant set only the logged-in
 * one.
 */
enum class PlatformEventType(val value: String, private val fixedScreenWhenLoggedOut: Screen? = null, private val fixedScreenWhenLoggedIn: Screen? = null) {
    INSTALL("install", Screen.NONE),
    SCREEN("view"),
    BROWSE("browse", Screen.WELCOME_GATE),
    SIGN_UP("signup"),
    SIGN_UP_STARTED("signupstarted", Screen.ACCOUNT_CREATION),
    SIGN_IN("signin"),
    SUBSCRIBE_TAPPED("subscribetapped"),
    PURCHASE_STARTED("purchasestarted"),
    /**
     * Purchase selection and completion report the collection detail screen whatever the login
     * state.
     */
    PURCHASE_SELECTED("purchaseselected", Screen.COLLECTION_DETAIL, Screen.COLLECTION_DETAIL),
    PURCHASE_COMPLETED("purchasecompleted", Screen.COLLECTION_DETAIL, Screen.COLLECTION_DETAIL),
    CONVERSION("conversion"),
    ACCOUNT_CREATED("accountcreated", fixedScreenWhenLoggedIn = Screen.LOGIN_SUCCESSFUL),
    REGISTRATION_COMPLETED("register", fixedScreenWhenLoggedIn = Screen.LOGIN_SUCCESSFUL),
    /**
     * The screen is pinned only when logged in; a logged-out AUTHENTICATION has no fixed screen.
     */
    AUTHENTICATION("authentication", fixedScreenWhenLoggedIn = Screen.NONE),
    ADD_MY_LIST("addwatchlist"),
    RM_MY_LIST("removewatchlist"),
    NOTIFICATION_PROMPT_TRIGGERED("notification_prompt_triggered"),
    NOTIFICATION_PROMPT_CLOSED("notification_prompt_closed"),
    NOTIFICATION_PROMPT_ACCEPTED("notification_prompt_accepted"),
    COMMUNICATIONS_CONFIRMATION_VIEW(
        "communications_confirmation_view",
        fixedScreenWhenLoggedOut = Screen.ACCOUNT_CREATION
    ),
    COMMUNICATIONS_CONFIRMATION_OPT_OUT(
        "communications_confirmation_opt_out",
        fixedScreenWhenLoggedOut = Screen.ACCOUNT_CREATION
    ),
    EXTRA_VIEWED("extraviewed"),
    VIDEO_DOWNLOAD_STARTED("videodownloadstarted", fixedScreenWhenLoggedIn = Screen.OFFLINE_VIDEOS),
    VIDEO_DOWNLOAD_COMPLETED("videodownloadcompleted", fixedScreenWhenLoggedIn = Screen.OFFLINE_VIDEOS),
    VIDEO_COMMENT("video_comment", fixedScreenWhenLoggedIn = Screen.VIDEO_MOBILE),
    SEARCH("search", fixedScreenWhenLoggedOut = Screen.SEARCH, fixedScreenWhenLoggedIn = Screen.SEARCH),
    SEARCH_ITEM_SELECTED(
        "searchitemselected",
        fixedScreenWhenLoggedOut = Screen.SEARCH,
        fixedScreenWhenLoggedIn = Screen.SEARCH
    );

    /**
     * Picks the screen for the login state: ACCOUNT_CREATED gives LOGIN_SUCCESSFUL when logged in
     * and null when logged out. A null result means this type fixes no screen for that state.
     */
    fun fixedScreen(isLoggedIn: Boolean) = if (isLoggedIn) fixedScreenWhenLoggedIn else fixedScreenWhenLoggedOut
}
