package tv.vhx.util

import io.reactivex.schedulers.Schedulers
import java.util.Locale
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient

object SwitchApiBaseUrl {

    private const val LIVE_EMAIL = "live@streamco.example"
    private const val LIVE_QA_EMAIL = "liveqa@streamco.example"
    private const val QA_EMAIL_REGEX = "qa([0-9]+)@streamco.example"

    /**
     * Checks if the login email is an internal QA/Live email to switch environments.
     *
     * @param input The login email entered by the user
     * @param onSwitch Method to run if environment switch occurs
     *
     * @return Returns true if the environment was switched, otherwise false
     */
    fun check(input: String, onSwitch: () -> Unit): Boolean {
        val destination = when {
            // Switch to Live
            input == LIVE_EMAIL || input == LIVE_QA_EMAIL -> "https://api.streamco.example"

            // Switch to QA <# environment>
            input.matches(QA_EMAIL_REGEX.toRegex()) -> {
                String.format(
                    Locale.US,
                    "https://api.streamcoqa%d.example",
                    input.replace(QA_EMAIL_REGEX.toRegex(), "$1").toIntOrNull()
                )
            }

            // Do nothing
            else -> null
        } ?: return false

        // Clear the database and switch the base URL
        Schedulers.io().scheduleDirect {
            // This runs on an io thread, so the tables may still be clearing when the base URL is
            // stored and onSwitch runs.
            VHXApplication.database.clearAllTables()
        }
        VHXApplication.preferences.baseUrl = destination

        // Enable QA settings only for QA emails
        val isLiveQA = input == LIVE_QA_EMAIL
        // Only the regex branch reaches here with a "qa" prefix; neither live@ nor liveqa@ starts
        // with it.
        val isQA = input.startsWith("qa")
        VHXApplication.preferences.isQaSettingsEnabled = isQA || isLiveQA

        RestClient.reset()
        onSwitch()

        return true
    }
}
