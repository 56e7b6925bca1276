/*
 * Kinds of profile groups: a local list, or one filled from a subscription link.
 */
package io.nekohasekai.sagernet

object GroupType {
    const val BASIC = 0
    const val SUBSCRIPTION = 1
}
