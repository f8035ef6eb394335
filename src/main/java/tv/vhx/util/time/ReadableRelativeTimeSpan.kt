/*
 * Converts a duration in milliseconds into a localized "time since" string. It picks the largest
 * unit that fits at least once and caps it at maxTimeSpanUnit. It then divides down to whole units
 * and chooses a singular or plural format resource from that count.
 */
package tv.vhx.util.time

import java.util.concurrent.TimeUnit
import tv.vhx.R
import tv.vhx.VHXApplication

object ReadableRelativeTimeSpan {

    /**
     * Only a count of exactly 1 gets the singular resource. Counts of 0 and 2 or more get the
     * plural one.
     */
    private fun resolveStringResource(digit: Int, singleTense: Int, pluralTense: Int): Int {
        return if (digit == 1) singleTense else pluralTense
    }

    /**
     * value is the unit's length in milliseconds, with months fixed at 30 days and years at 365.
     * resolveResourceId maps a count to a format resource.
     */
    enum class TimeSpanUnit(val value: Long, val resolveResourceId: (Int) -> Int) {
        MINUTES(TimeUnit.MINUTES.toMillis(1), {
            resolveStringResource(it,
                R.string.general_time_since_minutes_format,
                R.string.general_time_since_minutes_plural_format)
        }),
        HOURS(TimeUnit.HOURS.toMillis(1), {
            resolveStringResource(it,
                R.string.general_time_since_hours_format,
                R.string.general_time_since_hours_plural_format)
        }),
        DAYS(TimeUnit.DAYS.toMillis(1), {
            resolveStringResource(it,
                R.string.general_time_since_days_format,
                R.string.general_time_since_days_plural_format)
        }),
        MONTHS(TimeUnit.DAYS.toMillis(30), {
            resolveStringResource(it,
                R.string.general_time_since_months_format,
                R.string.general_time_since_months_plural_format)
        }),
        YEARS(TimeUnit.DAYS.toMillis(365), {
            resolveStringResource(it,
                R.string.general_time_since_years_format,
                R.string.general_time_since_years_plural_format)
        })
    }

    /**
     * For example, 90 minutes is 5,400,000 ms. Division by years, months and days gives 0 and
     * division by hours gives 1, so the result is HOURS with amount 1 and the singular format.
     */
    fun fromMilliseconds(milliseconds: Long, maxTimeSpanUnit: TimeSpanUnit = TimeSpanUnit.YEARS): String {
        val initUnit: TimeSpanUnit? =
            when {
                milliseconds / TimeSpanUnit.YEARS.value > 0L -> TimeSpanUnit.YEARS
                milliseconds / TimeSpanUnit.MONTHS.value > 0L -> TimeSpanUnit.MONTHS
                milliseconds / TimeSpanUnit.DAYS.value > 0L -> TimeSpanUnit.DAYS
                milliseconds / TimeSpanUnit.HOURS.value > 0L -> TimeSpanUnit.HOURS
                else -> TimeSpanUnit.MINUTES
            }

        // The cap applies when the fitting unit is longer than maxTimeSpanUnit. For example, 400
        // days with a DAYS cap yields amount 400 in days rather than 1 year.
        val unit = if (initUnit != null && initUnit.value <= maxTimeSpanUnit.value) {
            initUnit
        } else {
            maxTimeSpanUnit
        }

        // Negative input selects MINUTES and is clamped here to 0, as is anything under one
        // minute. Both get the plural format.
        val amount = Math.max(0L, milliseconds / unit.value)
        return String.format(VHXApplication.getString(unit.resolveResourceId(amount.toInt())), amount.toInt())
    }
}
