/*
 * Byte counts as short text, as the groups page's quota bar shows them.
 */
package moe.landaro.nb4a.utils

import java.util.Locale

/** This many bytes in B, KB, MB, GB or TB (steps of 1024), e.g. 1536 gives "1.50 KB". */
fun Long.toBytesString(): String {
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var value = toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$this B" else String.format(Locale.ROOT, "%.2f %s", value, units[unit])
}
