package tv.vhx.api.models

import java.util.Date

/**
 * Room converter: dates are stored as epoch milliseconds.
 */
class DateTypeConverter {
    fun toDate(value: Long?): Date? = value?.let { Date(it) }
    fun toLong(date: Date?): Long? = date?.time
}
