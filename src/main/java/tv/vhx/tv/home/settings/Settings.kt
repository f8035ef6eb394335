/*
 * Builds the settings menu as a tree of Serializable nodes, where each Group holds a list of child
 * Settings and Main is the root. Main's children depend on login state, stored receipt data,
 * Branded flags and the subscriber status reported by UserController. Every title is resolved from
 * a string resource when its object is created. Main and ManageAccount compute their options on
 * each read, while Help, Playback and QA fix theirs at initialisation. QA wraps the debug entries
 * from Preference so the menu can show and toggle them.
 */
package tv.vhx.tv.home.settings

import java.io.Serializable
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.controllers.UserController
import tv.vhx.settings.DeleteAccountHelper
import tv.vhx.util.Branded

/**
 * Equality compares runtime class and title, so two nodes with the same title but different
 * classes are not equal.
 */
sealed class Settings(val title: String) : Serializable {
    /**
     * Resolves the resource through the application context immediately, so title is a fixed
     * string from then on.
     */
    constructor(titleRes: Int) : this(VHXApplication.context.getString(titleRes))

    override fun equals(other: Any?): Boolean {
        return other is Settings && javaClass == other.javaClass && title == other.title
    }

    sealed class Group(title: String) : Settings(title) {
        constructor(titleRes: Int) : this(VHXApplication.context.getString(titleRes))

        abstract val options: List<Settings>

        /**
         * Also compares options. For Main and ManageAccount this runs the getter on both sides, so
         * the result reflects current state. Unlike the base version, it does not compare runtime
         * classes.
         */
        override fun equals(other: Any?): Boolean {
            return other is Group && title == other.title && options == other.options
        }
    }

    object Main : Group(R.string.settings_title_text) {
        /**
         * Recomputed on every access, so after a login or logout the matching list appears the
         * next time options is read.
         */
        override val options: List<Settings>
            get() {
                return if (VHXApplication.preferences.isLoggedIn) {
                    signedInSettings()
                } else {
                    signedOutSettings()
                }
            }

        /**
         * The first slot holds at most one call to action, checked in order. A pending receipt
         * gives PendingPurchase, and any other unsent receipt gives CompleteRegistration.
         * Otherwise, a non-subscriber on a brand that allows sign-up and is not free sees
         * Subscribe if they never subscribed, or RenewSubscription if they did. listOfNotNull
         * drops a null slot, and QA is appended only when QA settings are enabled.
         */
        private fun signedInSettings(): List<Settings> {
            return listOfNotNull(
                if (VHXApplication.preferences.unsentReceiptData?.isPending == true) {
                    Option.PendingPurchase
                } else if (VHXApplication.preferences.unsentReceiptData != null) {
                    Option.CompleteRegistration
                } else if (Branded.disableSignUp.not() && Branded.isFree.not() && !UserController.isSubscriber) {
                    if (UserController.neverSubscribed) Option.Subscribe else Option.RenewSubscription
                } else {
                    null
                },
                Playback,
                ManageAccount,
                Help,
                Option.Legal,
                Option.Logout,
                if (VHXApplication.preferences.isQaSettingsEnabled) QA else null
            )
        }

        /**
         * The same receipt checks head the list, with SignUp as the fallback when sign-up is
         * allowed. RestorePurchase appears only when the brand has a restore button and no unsent
         * receipt is stored, so it never shows beside PendingPurchase or CompleteRegistration.
         */
        private fun signedOutSettings(): List<Settings> {
            return listOfNotNull(
                if (VHXApplication.preferences.unsentReceiptData?.isPending == true) {
                    Option.PendingPurchase
                } else if (VHXApplication.preferences.unsentReceiptData != null) {
                    Option.CompleteRegistration
                } else if (!Branded.disableSignUp) {
                    Option.SignUp
                } else {
                    null
                },
                Option.Login,
                Playback,
                Help,
                Option.Legal,
                if (!Branded.hasRestoreButton || VHXApplication.preferences.unsentReceiptData != null) {
                    null
                } else {
                    Option.RestorePurchase
                },
                if (VHXApplication.preferences.isQaSettingsEnabled) QA else null
            )
        }
    }

    object Help : Group(R.string.settings_section_help_text) {
        override val options: List<Option> = listOf(
            Option.Support,
            Option.Diagnostics
        )
    }

    /**
     * Built once at initialisation, so Branded.enableLoopPlaybackUi is read only then, and
     * LoopVideos follows its value at that moment.
     */
    object Playback : Group(R.string.settings_section_playback_title_text) {
        override val options: List<Option> = listOfNotNull(
            Option.ContinuousPlayback,
            if (!Branded.enableLoopPlaybackUi) null else Option.LoopVideos
        )
    }

    /**
     * Rebuilt on each read, so ManageSubscription follows the current paid status and
     * DeleteAccount follows DeleteAccountHelper at that moment.
     */
    object ManageAccount : Group(R.string.settings_section_manage_account_text) {
        override val options: List<Option>
            get() = listOfNotNull(
                Option.ManageDevices,
                if (!UserController.isPaidSubscriber) null else Option.ManageSubscription,
                if (!DeleteAccountHelper.canDeleteAccount()) null else Option.DeleteAccount
            )
    }

    /**
     * Each entry pairs a preference's display name with the preference itself. The list is built
     * once, so wasInstalledFromAmazon is checked only then, and signUpEvenWithSubscription appears
     * only for Amazon installs. The first reference here also initialises the Preference
     * companion.
     */
    object QA : Group(R.string.qa_settings) {
        override val options: List<QaOption> = listOfNotNull(
            QaOption(Preference.signInOnly.name, Preference.signInOnly),
            QaOption(Preference.disablePassword.name, Preference.disablePassword),
            QaOption(Preference.invalidateToken.name, Preference.invalidateToken),
            QaOption(Preference.failSubscription.name, Preference.failSubscription),
            QaOption(Preference.hideWelcomeGate.name, Preference.hideWelcomeGate),
            if (!VHXApplication.wasInstalledFromAmazon) {
                null
            } else {
                QaOption(
                    Preference.signUpEvenWithSubscription.name,
                    Preference.signUpEvenWithSubscription
                )
            },
            QaOption(Preference.forceCTAsWhiteBackground.name, Preference.forceCTAsWhiteBackground),
            QaOption(Preference.ignoreDash.name, Preference.ignoreDash),
            QaOption(Preference.forceParentalGate.name, Preference.forceParentalGate),
            QaOption(Preference.resendPendingSubscription.name, Preference.resendPendingSubscription),
        )
    }
}
