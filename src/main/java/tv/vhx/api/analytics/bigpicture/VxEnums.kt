/*
 * Wire strings used by the BigPicture event properties and global fields. Each constant's value is
 * what gets sent: renaming a constant leaves payloads unchanged, and changing a value changes the
 * data sent.
 */
package tv.vhx.api.analytics.bigpicture

enum class VxErrorType(val value: String) {
    Api("api"),
    Network("network"),
    Media("media")
}

enum class VxSettingName(val value: String) {
    WiFiOnlyDownloads("wifi_only_downloads"),
    AutoplayNextVideo("autoplay_next_video"),
    Autoplay("autoplay"),
    BackgroundAudio("background_audio"),
    LoopVideo("loop_video"),
    HideContinueWatchingRow("hide_continue_watching_row"),
    LightTheme("light_theme"),
    HdDownloads("hd_downloads"),
    PictureInPicture("picture_in_picture"),
    Notifications("notifications")
}

enum class VxSection(val value: String) {
    MyList("my_list"),
    Offline("offline"),
    Purchased("purchased"),
    ContinueWatching("continue_watching")
}

/**
 * Only a cancellation is told apart; every other payment failure is reported as unknown.
 */
enum class VxPaymentError(val value: String) {
    Cancelled("cancelled"),
    Unknown("unknown")
}

enum class VxDeviceCategory(val value: String) {
    Mobile("mobile"),
    Tv("tv")
}

/**
 * The mobile device type's value is "android_mobile", while VxPlatform uses "android" for the same
 * devices.
 */
enum class VxDeviceType(val value: String) {
    FireTv("fire_tv"),
    FireTablet("fire_tablet"),
    AndroidTv("android_tv"),
    AndroidMobile("android_mobile")
}

enum class VxPlatform(val value: String) {
    FireTv("fire_tv"),
    FireTablet("fire_tablet"),
    AndroidTv("android_tv"),
    Android("android")
}
