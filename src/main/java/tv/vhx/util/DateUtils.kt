/*
 * Turns Dates into display strings and turns ISO 8601 durations into day counts. Each display
 * method picks a SimpleDateFormat pattern from a string resource and passes it to
 * getFormattedDate. That method swaps in the app's own AM/PM symbols. The date and time methods
 * read the minute field first and choose a shorter pattern when it is zero.
 */
package tv.vhx.util

import tv.vhx.R
import tv.vhx.VHXApplication
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * For example, 18:00 with forceShowMinutes false uses the no-minutes pattern, while 18:30, or
     * 18:00 with forceShowMinutes true, uses the full pattern.
     */
    fun getFormattedDateTime(date: Date, forceShowMinutes: Boolean = false): String {
        return if (getMinutes(date) == 0 && !forceShowMinutes) {
            getFormattedDate(date, R.string.browse_featured_live_datetime_no_minutes_format)
        } else {
            getFormattedDate(date, R.string.browse_featured_live_datetime_format)
        }
    }

    fun getFormattedTime(date: Date): String {
        return if (getMinutes(date) == 0) {
            getFormattedDate(date, R.string.browse_featured_live_time_no_minutes_format)
        } else {
            getFormattedDate(date, R.string.browse_featured_live_time_format)
        }
    }

    fun getLiveEventScheduledFormattedTime(date: Date): String {
        return getFormattedDate(date, R.string.video_player_live_date_format)
    }


    fun getPreOrderFormattedTime(date: Date): String {
        return getFormattedDate(date, R.string.product_preorder_scheduled_date_format)
    }

    /**
     * Blank input gives 0. Otherwise the string is cut at each of Y, M, W and D in turn; for
     * "P1Y2M3D" that gives 1 year, 2 months and 3 days, so 3 + 60 + 365 = 428.
     */
    fun getNumberOfDays(durationInIso8601: String): Int {
        if(durationInIso8601.isNullOrBlank()){
            return 0
        }
        // Drops the leading designator character so that the first split sees only the numbers and
        // unit letters.
        val period = durationInIso8601.substring(1)
        var years = period.split("Y")
        var yearCount = "0"
        if(years.size > 1){
            yearCount = years[0]
        }
        // Each split keeps only the text after the unit just read. A unit that is absent leaves a
        // single element, so its count stays "0".
        years = years[years.size -1].split("M")
        var monthCount = "0"
        if(years.size > 1){
            monthCount = years[0]
        }
        years = years[years.size -1].split("W")
        var weekCount = "0"
        if(years.size > 1){
            weekCount = years[0]
        }
        years = years[years.size -1].split("D")
        var dayCount = "0"
        if(years.size > 1){
            dayCount = years[0]
        }
        // Months count as 30 days and years as 365, so the result is an estimate rather than a
        // calendar span.
        return dayCount.toInt() + (weekCount.toInt() * 7) + (monthCount.toInt() * 30) + (yearCount.toInt() * 365)
    }


    /**
     * Builds a new formatter on every call, with the pattern from resourceId and the default
     * locale.
     */
    private fun getFormattedDate(date: Date, resourceId: Int): String {
        val dateFormatter = SimpleDateFormat(VHXApplication.getString(resourceId), Locale.getDefault())
        val dateFormatSymbols = DateFormatSymbols(Locale.getDefault())
        // Replaces the locale's AM/PM markers with the app's resource strings, so every formatted
        // time uses the same symbols.
        dateFormatSymbols.amPmStrings = arrayOf(VHXApplication.getString(R.string.general_time_am_symbol_format),
            VHXApplication.getString(R.string.general_time_pm_symbol_format))
        dateFormatter.dateFormatSymbols = dateFormatSymbols
        return dateFormatter.format(date)
    }

    private fun getMinutes(date: Date): Int {
        // The minute is read through a formatter with a fixed English locale and parsed with
        // toIntOrNull. A parse failure gives -1, which never equals 0, so callers then use the
        // full pattern.
        val minutesFormatter = SimpleDateFormat("m", Locale.ENGLISH)
        val minutesStr = minutesFormatter.format(date)
        var minutes = -1
        if (minutesStr != null) {
            minutes = minutesStr.toIntOrNull() ?: -1
        }
        return minutes
    }
}
