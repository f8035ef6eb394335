/*
 * Defines settings entries as a serializable base that holds a display name, a storage key, a
 * getter lambda, an action lambda and an optional icon, and exposes a fixed set of these entries
 * as companion values. Each entry reads its current value through getValue. For most boolean
 * entries, setValue flips that value, writing to VHXApplication.preferences, to overrides that
 * Branded reports or to a static flag on DeliveryResponse. ListPreference groups Option entries,
 * and each Option's own setValue stores its chosen value. All companion values are built when the
 * companion first loads, so names, icons and the failure-value array are read from resources at
 * that moment.
 */
package tv.vhx.tv.home.settings

import com.vimeo.player.ott.models.response.DeliveryResponse
import java.io.Serializable
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.authentication.OAuthToken
import tv.vhx.util.Branded

/**
 * Holds behaviour as lambdas rather than stored state, so the value shown always comes from the
 * getter at call time. setValue takes no argument, so callers trigger an action instead of passing
 * a new value.
 */
open class Preference<T>(
    val name: String,
    val key: String,
    val getValue: () -> T,
    val setValue: () -> Unit,
    val iconRes: Int? = null
) : Serializable {
    /**
     * Boolean entry. In all companion instances except invalidateToken, setValue produces the
     * negation of what getValue returned, so one call switches the setting on or off.
     */
    class BooleanPreference(
        name: String,
        key: String,
        getValue: () -> Boolean,
        setValue: () -> Unit,
        iconRes: Int? = null
    ) : Preference<Boolean>(
        name,
        key,
        getValue,
        setValue,
        iconRes
    )

    /**
     * String-valued variant whose constructor arguments pass straight through to the base
     * unchanged.
     */
    class StringPreference(
        name: String,
        key: String,
        getValue: () -> String,
        setValue: () -> Unit,
        iconRes: Int? = null
    ) : Preference<String>(
        name,
        key,
        getValue,
        setValue,
        iconRes
    )

    /**
     * Its own setValue is an empty lambda, so selection happens through one of options, each of
     * which carries the setter for its value. The key defaults to an empty string and comes last,
     * so callers such as failSubscription can omit it.
     */
    class ListPreference<T>(
        name: String,
        getValue: () -> T,
        val options: List<Option<T>>,
        iconRes: Int? = null,
        key: String = ""
    ) : Preference<T>(
        name,
        key,
        getValue,
        { },
        iconRes
    ) {
        // A single choice inside a ListPreference. Being a Preference itself, its getValue gives
        // the value this choice stands for and its setValue stores that value.
        class Option<T>(
            name: String,
            key: String,
            getValue: () -> T,
            setValue: () -> Unit,
            iconRes: Int? = null
        ) : Preference<T>(
            name,
            key,
            getValue,
            setValue,
            iconRes
        )
    }

    /**
     * Initialised once, on first access, so every name below is a string captured from resources
     * at that point and is not re-read afterwards.
     */
    companion object {
        /**
         * Serves both as the key of invalidateToken and as the marker written into tokens, so
         * getValue can detect the invalidated state by comparing the refresh token with it.
         */
        private const val INVALID_TOKEN_TEST = "invalid_token_test"

        /**
         * Reads and negates the stored flag: for example, if continuousPlayback is true, setValue
         * stores false, and the next getValue returns false.
         */
        val continuousPlayback = BooleanPreference(
            name = VHXApplication.getString(R.string.settings_option_autoplay_next_video_text),
            key = "continuous_playback",
            getValue = {
                VHXApplication.preferences.continuousPlayback
            },
            setValue = {
                VHXApplication.preferences.continuousPlayback =
                    !VHXApplication.preferences.continuousPlayback
            },
            iconRes = R.drawable.icon_continuous_playback_setting
        )

        val loopVideos = BooleanPreference(
            name = VHXApplication.getString(R.string.settings_option_loop_video_text),
            key = "loop_videos",
            getValue = {
                VHXApplication.preferences.loopVideos
            },
            setValue = {
                VHXApplication.preferences.loopVideos =
                    !VHXApplication.preferences.loopVideos
            },
            iconRes = R.drawable.icon_loop_setting
        )

        /**
         * getValue reads Branded.disablePassword rather than a preferences field, and setValue
         * passes its negation to forceDisablePassword, so the toggle always starts from whatever
         * Branded reports at that moment.
         */
        val disablePassword = BooleanPreference(
            name = VHXApplication.getString(R.string.disable_password),
            key = "disable_password",
            getValue = { Branded.disablePassword },
            setValue = {
                VHXApplication.preferences.forceDisablePassword(!Branded.disablePassword)
            }
        )

        /**
         * Same pattern as disablePassword, keyed disable_sign_up and acting on
         * Branded.disableSignUp through forceDisableSignUp.
         */
        val signInOnly = BooleanPreference(
            name = VHXApplication.getString(R.string.sign_in_only),
            key = "disable_sign_up",
            getValue = { Branded.disableSignUp },
            setValue = { VHXApplication.preferences.forceDisableSignUp(!Branded.disableSignUp) }
        )

        // Replaces the stored access and refresh tokens with an invalid value to exercise token failure handling
        val invalidateToken = BooleanPreference(
            name = VHXApplication.getString(R.string.invalidate_tokens),
            key = INVALID_TOKEN_TEST,
            getValue = {
                VHXApplication.preferences.privateOAuthToken?.refreshToken == INVALID_TOKEN_TEST
            },
            setValue = {
                VHXApplication.preferences.privateOAuthToken =
                    VHXApplication.preferences.privateOAuthToken?.let {
                        // Keeps the token type, expiry and scope of the existing token and puts
                        // the marker in the first and fourth arguments. When no private token is
                        // stored, let yields null and the stored value stays null.
                        OAuthToken(
                            INVALID_TOKEN_TEST,
                            it.tokenType,
                            it.expiresIn,
                            INVALID_TOKEN_TEST,
                            it.scope
                        )
                    }
                VHXApplication.preferences.publicOAuthToken =
                    VHXApplication.preferences.publicOAuthToken?.let {
                        // Same replacement for the public token, done independently, so one token
                        // can be null while the other is rewritten. Nothing here restores the
                        // original tokens, so a second call just writes the marker again.
                        OAuthToken(
                            INVALID_TOKEN_TEST,
                            it.tokenType,
                            it.expiresIn,
                            INVALID_TOKEN_TEST,
                            it.scope
                        )
                    }
            }
        )

        /**
         * Plain stored flag: setValue writes the negation of the current value.
         */
        val signUpEvenWithSubscription = BooleanPreference(
            name = VHXApplication.getString(R.string.sign_up_even_with_subscription),
            key = "sign_up_even_with_subscription",
            getValue = { VHXApplication.preferences.signUpEvenWithSubscription },
            setValue = {
                VHXApplication.preferences.signUpEvenWithSubscription =
                    !VHXApplication.preferences.signUpEvenWithSubscription
            }
        )

        /**
         * Reports on when the welcome gate policy is never. setValue passes true exactly when the
         * policy is not never, so from the off state it forces the gate off, and from the on state
         * it passes false.
         */
        val hideWelcomeGate = BooleanPreference(
            name = VHXApplication.getString(R.string.hide_welcome_gate),
            key = "disable_subscription_welcome_gate",
            getValue = { Branded.welcomeGatePolicy == Branded.WelcomeGatePolicy.never },
            setValue = {
                VHXApplication.preferences.forceDisableWelcomeGate(
                    Branded.welcomeGatePolicy != Branded.WelcomeGatePolicy.never
                )
            }
        )

        /**
         * Plain stored flag flipped on each setValue call.
         */
        val forceCTAsWhiteBackground = BooleanPreference(
            name = VHXApplication.getString(R.string.force_cta_white_background),
            key = "force_ctas_white_background",
            getValue = { VHXApplication.preferences.forceCTAsWhiteBackground },
            setValue = {
                VHXApplication.preferences.forceCTAsWhiteBackground =
                    !VHXApplication.preferences.forceCTAsWhiteBackground
            }
        )

        /**
         * Read once from resources. Option i of failSubscription stores entry i, so the array
         * order must match the option order below, and the array needs at least five entries.
         */
        private val failSubscriptionValues = VHXApplication.res.getStringArray(
            R.array.fail_subscription_values
        )

        /**
         * getValue falls back to an empty string when nothing is stored, so it never returns null.
         * Every option shares the key subscription_failure_reason and writes only its own array
         * entry; for example, choosing the network-error option stores failSubscriptionValues[1].
         */
        val failSubscription = ListPreference(
            name = VHXApplication.getString(R.string.subscription_fail),
            getValue = {
                VHXApplication.preferences.failSubscription ?: ""
            },
            options = listOf(
                ListPreference.Option(
                    name = VHXApplication.getString(R.string.subscription_fail_none),
                    key = "subscription_failure_reason",
                    getValue = { failSubscriptionValues[0] },
                    setValue = {
                        VHXApplication.preferences.failSubscription =
                            failSubscriptionValues[0]
                    }
                ),
                ListPreference.Option(
                    name = VHXApplication.getString(R.string.subscription_fail_network_error),
                    key = "subscription_failure_reason",
                    getValue = { failSubscriptionValues[1] },
                    setValue = {
                        VHXApplication.preferences.failSubscription =
                            failSubscriptionValues[1]
                    }
                ),
                ListPreference.Option(
                    name = VHXApplication.getString(R.string.subscription_fail_unknown_error),
                    key = "subscription_failure_reason",
                    getValue = { failSubscriptionValues[2] },
                    setValue = {
                        VHXApplication.preferences.failSubscription =
                            failSubscriptionValues[2]
                    }
                ),
                ListPreference.Option(
                    name = VHXApplication.getString(R.string.subscription_fail_payment_required_error),
                    key = "subscription_failure_reason",
                    getValue = { failSubscriptionValues[3] },
                    setValue = {
                        VHXApplication.preferences.failSubscription =
                            failSubscriptionValues[3]
                    }
                ),
                ListPreference.Option(
                    name = VHXApplication.getString(R.string.subscription_fail_not_found_error),
                    key = "subscription_failure_reason",
                    getValue = { failSubscriptionValues[4] },
                    setValue = {
                        VHXApplication.preferences.failSubscription =
                            failSubscriptionValues[4]
                    }
                )
            )
        )

        /**
         * Flips a static flag on DeliveryResponse rather than a field of
         * VHXApplication.preferences, and its key is empty.
         */
        val ignoreDash = BooleanPreference(
            name = VHXApplication.getString(R.string.qa_settings_ignore_dash_streams),
            key = "",
            getValue = { DeliveryResponse.forceIgnoreDash },
            setValue = { DeliveryResponse.forceIgnoreDash = !DeliveryResponse.forceIgnoreDash }
        )

        /**
         * Plain stored flag flipped on each setValue call.
         */
        val forceParentalGate = BooleanPreference(
            name = VHXApplication.getString(R.string.qa_settings_show_parental_gate),
            key = "force_parental_gate",
            getValue = { VHXApplication.preferences.forceParentalGate },
            setValue = {
                VHXApplication.preferences.forceParentalGate =
                    !VHXApplication.preferences.forceParentalGate
            }
        )

        /**
         * The check reads the flag after it is negated, so the unsent receipt data is cleared,
         * with null passed for both arguments, only when the toggle goes from off to on. Turning
         * it off leaves the receipt data untouched.
         */
        val resendPendingSubscription = BooleanPreference(
            name = VHXApplication.getString(R.string.resend_pending_subscription),
            key = "resend_pending_subscription",
            getValue = { VHXApplication.preferences.resendPendingSubscription },
            setValue = {
                VHXApplication.preferences.resendPendingSubscription =
                    !VHXApplication.preferences.resendPendingSubscription
                if (VHXApplication.preferences.resendPendingSubscription) {
                    VHXApplication.preferences.setUnsentReceiptData(
                        null,
                        null
                    )
                }
            }
        )
    }
}
