/*
 * How a group's profiles are sorted: as they were added, by name, or by measured delay.
 */
package io.nekohasekai.sagernet

object GroupOrder {
    const val ORIGIN = 0
    const val BY_NAME = 1
    const val BY_DELAY = 2
}
