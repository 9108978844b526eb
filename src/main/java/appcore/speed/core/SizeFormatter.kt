/*
 * Converts byte counts to megabytes by dividing by 1024 twice, so 5,242,880 bytes/s is 5.0.
 * Doubles are printed with two decimals in the US locale.
 */
package appcore.speed.core

import java.util.Locale

object SizeFormatter {
    /** A size in megabytes. */
    class SizeEntry(val value: Double)

    /** [bytes] (a speed in bytes per second gives MB/s). */
    fun toSizeEntry(bytes: Long) = SizeEntry(bytes / 1024.0 / 1024.0)

    /** Two decimals with a dot, so the text parses back with toFloat. */
    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
