/*
 * Turns a count of seconds into a readable duration. It peels off whole years, months, weeks,
 * days, hours, minutes and seconds in turn, and keeps at most the two largest nonzero parts.
 * formatDuration does the arithmetic and calls formatUnitName for each part. On API 28 and up,
 * formatUnitName uses ICU MeasureFormat with the instance's locale; below that it uses fixed
 * English plurals.
 */
package com.selmemex.mobilesdk.util

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.os.Build
import java.util.Locale

class DurationFormatter(private val locale: Locale) {
    /**
     * Declaration order matters, because formatDuration walks values() from largest to smallest;
     * reordering the constants changes the breakdown.
     */
    enum class DurationUnit {
        YEAR,
        MONTH,
        WEEK,
        DAY,
        HOUR,
        MINUTE,
        SECOND
    }

    private fun formatUnitName(amount: Number, unit: DurationUnit): String {
        return when {
            // Below API 28 the locale is ignored and the plural form is always used, so an amount
            // of 1 reads "1 years".
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> when (unit) {
                DurationUnit.YEAR -> "$amount years"
                DurationUnit.MONTH -> "$amount months"
                DurationUnit.WEEK -> "$amount weeks"
                DurationUnit.DAY -> "$amount days"
                DurationUnit.HOUR -> "$amount hours"
                DurationUnit.MINUTE -> "$amount minutes"
                DurationUnit.SECOND -> "$amount seconds"
            }
            else -> with(MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)) {
                when (unit) {
                    DurationUnit.YEAR -> this.formatMeasures(Measure(amount, MeasureUnit.YEAR))
                    DurationUnit.MONTH -> this.formatMeasures(Measure(amount, MeasureUnit.MONTH))
                    DurationUnit.WEEK -> this.formatMeasures(Measure(amount, MeasureUnit.WEEK))
                    DurationUnit.DAY -> this.formatMeasures(Measure(amount, MeasureUnit.DAY))
                    DurationUnit.HOUR -> this.formatMeasures(Measure(amount, MeasureUnit.HOUR))
                    DurationUnit.MINUTE -> this.formatMeasures(Measure(amount, MeasureUnit.MINUTE))
                    DurationUnit.SECOND -> this.formatMeasures(Measure(amount, MeasureUnit.SECOND))
                }
            }
        }
    }

    /**
     * Formats the given number of seconds as a duration string.
     *
     * @param seconds - the duration in seconds
     * @param smallestUnit - the smallest primitive duration to be represented
     * @return the formatted duration
     */
    fun formatDuration(seconds: Long, smallestUnit: DurationUnit = DurationUnit.SECOND): String {
        var remainingSeconds = seconds
        val strings: MutableList<String> = mutableListOf()
        for (unit in DurationUnit.values()) {
            // Months count as a fixed 30 days and years as 365. For example, 90061 seconds gives
            // zero years, months and weeks, then 1 day with 3661 seconds left, then 1 hour and 1
            // minute and 1 second.
            val amount: Long = when (unit) {
                DurationUnit.YEAR -> remainingSeconds / 60 / 60 / 24 / 365
                DurationUnit.MONTH -> remainingSeconds / 60 / 60 / 24 / 30
                DurationUnit.WEEK -> remainingSeconds / 60 / 60 / 24 / 7
                DurationUnit.DAY -> remainingSeconds / 60 / 60 / 24
                DurationUnit.HOUR -> remainingSeconds / 60 / 60
                DurationUnit.MINUTE -> remainingSeconds / 60
                DurationUnit.SECOND -> remainingSeconds
            }
            // Subtracting the whole units just taken leaves only the remainder for the next
            // smaller unit.
            remainingSeconds -= when (unit) {
                DurationUnit.YEAR -> amount * 60 * 60 * 24 * 365
                DurationUnit.MONTH -> amount * 60 * 60 * 24 * 30
                DurationUnit.WEEK -> amount * 60 * 60 * 24 * 7
                DurationUnit.DAY -> amount * 60 * 60 * 24
                DurationUnit.HOUR -> amount * 60 * 60
                DurationUnit.MINUTE -> amount * 60
                DurationUnit.SECOND -> amount
            }

            if (amount > 0) {
                strings.add(formatUnitName(amount, unit))
            }
            // Stops before any unit smaller than smallestUnit. If no nonzero part was found by
            // then, it adds a zero amount, so 59 seconds with MINUTE yields "0 minutes".
            if (unit == smallestUnit) {
                if (strings.isEmpty()) {
                    strings.add(formatUnitName(0, unit))
                }
                break
            }
        }

        // Only the first two parts survive, so 90061 seconds becomes "1 day, 1 hour" and the
        // minute and second are dropped.
        return if (strings.size >= 2) strings[0] + ", " + strings[1] else strings.joinToString(", ")
    }
}
