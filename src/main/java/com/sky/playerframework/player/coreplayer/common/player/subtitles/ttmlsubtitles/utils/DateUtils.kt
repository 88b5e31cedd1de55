/*
 * Date and time helpers built on formatters held once in the object and on Calendar arithmetic.
 * parseTimeToMillis and formatTimeMillis are the only public functions; the day-start lookups, ISO
 * parsing and date arithmetic are private. The time-of-day formatters are fixed to GMT, while the
 * date and ISO formatters use the device's default zone. Every caller shares the same
 * SimpleDateFormat instances.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object DateUtils {

    private val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
    /**
     * Fixed to GMT so a millisecond count prints as a time of day with no local offset: 3723004
     * formats as 01:02:03.004, and HH wraps after 24 hours.
     */
    private val timeMillisFormat: DateFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
    /**
     * The 'Z' is quoted as literal text rather than a zone pattern, and no zone is set, so this
     * format reads and writes in the default zone.
     */
    private val isoDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

    const val MILLIS_PER_SECOND = 1000L

    private const val MILLIS_PER_MINUTE = 60L * MILLIS_PER_SECOND

    private const val MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE

    private const val MILLIS_PER_DAY = 24L * MILLIS_PER_HOUR

    /**
     * 7 * 24 * 60 * 60 * 1000 gives 604800000.
     */
    const val MILLIS_PER_WEEK = 7L * MILLIS_PER_DAY

    // Midnight of the day that lies the given number of days after today, in the given zone.
    private fun startOfDayMillis(zone: TimeZone, days: Int): Long {
        // The calendar is lenient and starts at the current time, so negative day counts also work;
        // days = 0 gives midnight at the start of today.
        val cal = Calendar.getInstance()
        cal.timeZone = zone
        cal.isLenient = true
        cal.timeInMillis = System.currentTimeMillis()
        cal.add(Calendar.DAY_OF_YEAR, days)
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis

    }

    /**
     * Reads yyyy/MM/dd in the default zone, so the result is local midnight of that day; a bad
     * string raises ParseException to the caller.
     */
    private fun parseDate(dateStr: String?): Date = dateFormat.parse(dateStr)

    private fun localDayMillis(days: Int): Long = startOfDayMillis(TimeZone.getDefault(), days)

    /**
     * True when dayMillis lies from local midnight today up to, but not including, local midnight
     * tomorrow.
     */
    private fun isToday(dayMillis: Long): Boolean = dayMillis >= localDayMillis(0) && dayMillis < localDayMillis(1)

    private fun gmtDayMillis(days: Int): Long = startOfDayMillis(TimeZone.getTimeZone("GMT"), days)

    private fun parseIsoDate(isoDateString: String?): Date? {
        return try {
            // Unparseable input gives null instead of an exception.
            isoDateFormat.parse(isoDateString)
        } catch (e: ParseException) {
            null
        } catch (e: NullPointerException) {
            null
        }
    }

    private fun addHours(date: Date, hours: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.isLenient = true
        calendar.time = date
        calendar.add(Calendar.HOUR_OF_DAY, hours)
        return calendar.time
    }

    /**
     * Calendar.add carries overflow into larger fields, so adding one day to the last day of a
     * month gives the first of the next.
     */
    private fun addDays(date: Date, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.isLenient = true
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, days)
        return calendar.time
    }

    private fun isAllDigits(str: String?): Boolean {
        if (str.isNullOrEmpty()) return false
        return str.all { it.isDigit() }
    }

    // Accepts either an "HH:mm:ss" time of day (GMT) or a plain number; anything else gives 0.
    @JvmStatic
    fun parseTimeToMillis(timeString: String): Long {
        if (timeString.isBlank()) return 0L
        return try {
            if (timeString.contains(":")) {
                // The time is read as GMT on the epoch day, so the result is the milliseconds
                // since midnight: "00:01:30" gives 90000.
                utcTimeFormat.parse(timeString)?.time ?: 0L
            } else {
                // A plain digit string is taken as milliseconds already: "1500" gives 1500, while
                // "-5" or "1.5" fail the digit check and give 0.
                if (isAllDigits(timeString)) timeString.toLong() else 0L
            }
        } catch (e: ParseException) {
            0L
        }
    }


    /**
     * Although declared below parseTimeToMillis, it is set when the object initialises, before any
     * of its functions can run.
     */
    private val utcTimeFormat: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    @JvmStatic
    fun formatTimeMillis(timeMillis: Long): String {
        // Negative input is clamped to 0, which formats as 00:00:00.000.
        val clampedMillis = if (timeMillis < 0) 0L else timeMillis
        return timeMillisFormat.format(Date(clampedMillis))
    }

    private fun formatIsoDate(timeMillis: Long): String {
        val clampedMillis = if (timeMillis < 0) 0L else timeMillis
        // Clamped like formatTimeMillis, but the output uses the default zone even though it ends
        // in Z.
        return isoDateFormat.format(Date(clampedMillis))
    }
    
    private fun formatDuration(duration: Int): String{
        // The input counts seconds, and a negative value is treated as 0.
        val timeInSeconds: Long = if(duration < 0) 0 else duration.toLong()
        val hours = TimeUnit.SECONDS.toHours(timeInSeconds)
        val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds - TimeUnit.HOURS.toSeconds(hours))
        // Example: 3725 seconds gives hours 1, minutes 2 and seconds 5, formatted as 01:02:05;
        // hours are not capped at 24.
        val seconds = timeInSeconds - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds)
    }

}
