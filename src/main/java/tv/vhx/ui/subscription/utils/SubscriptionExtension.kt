/*
 * Extension functions that turn a BillingProduct into the title and description strings for
 * subscription plan buttons. Both pick free-trial wording when the product is not a renewal and
 * trialPeriod is positive, and otherwise choose by comparing id with Branded's monthly and yearly
 * ids. Strings come from VHXApplication.getString and are formatted with Locale.US.
 */
package tv.vhx.ui.subscription.utils

import java.util.Locale
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.billing.BillingProduct
import tv.vhx.util.Branded

/**
 * Example: isRenew false and trialPeriod 7 gives the trial string with "7" filled in; isRenew true
 * gives the monthly or yearly title by id, and an empty string for any other id.
 */
fun BillingProduct.formattedTitle(isRenew: Boolean, shortVersion: Boolean = false): String {
    val productTitle: String = when {
        !isRenew && trialPeriod > 0 -> {
            val value = if (shortVersion) {
                R.string.subscription_confirmation_option_title_button_free_trial
            } else {
                R.string.subscription_plans_option_title_button_free_trial
            }
            String.format(Locale.US, VHXApplication.getString(value), trialPeriod.toString())
        }
        id == Branded.monthlySubscriptionId -> VHXApplication.getString(R.string.subscription_plans_monthly_option_title_button)
        id == Branded.yearlySubscriptionId -> VHXApplication.getString(R.string.subscription_plans_annually_option_title_button)
        else -> {
            ""
        }
    }

    return productTitle
}

/**
 * The format receives price first, then the period; every id other than the yearly one gets the
 * month text.
 */
fun BillingProduct.formattedDescription(isRenew: Boolean): String {
    val descriptionText = when {
        !isRenew && trialPeriod > 0 -> VHXApplication.getString(R.string.subscription_plans_option_description_button_free_trial)
        else -> VHXApplication.getString(R.string.subscription_plans_option_description_button)
    }
    val periodText = if (id == Branded.yearlySubscriptionId) {
        VHXApplication.getString(R.string.subscription_plans_option_period_year_text)
    } else {
        VHXApplication.getString(R.string.subscription_plans_option_period_month_text)
    }
    return String.format(Locale.US, descriptionText, price, periodText)
}
