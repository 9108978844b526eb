/*
 * Date helpers on SimpleDateFormat and Calendar in the default locale and time zone. daysBetween
 * rounds the millisecond gap to whole days, so a 23-hour day at a daylight-saving change
 * (82,800,000 ms, 0.958 days) still counts as 1.
 */
package app.util.dialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {
    /**
     * Each call makes its own formatter, so threads never share SimpleDateFormat state.
     */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Parses [text] with [pattern]; throws ParseException when it does not match. */
    fun parse(text: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(text)!!

    /** [date] moved by [days] calendar days (negative goes back). */
    fun addDays(date: Date, days: Int): Date = Calendar.getInstance().apply { time = date; add(Calendar.DAY_OF_MONTH, days) }.time

    /** Whole days from [start] to [end], both "yyyy-MM-dd" (negative when end is earlier). */
    fun daysBetween(start: String, end: String): Long =
        Math.round((parse(end, "yyyy-MM-dd").time - parse(start, "yyyy-MM-dd").time) / 86_400_000.0)

}
