/*
 * Traffic counters of one profile, as the service reports them to listeners.
 */
package io.nekohasekai.sagernet.aidl

data class TrafficData(val id: Long = 0L, val tx: Long = 0L, val rx: Long = 0L)
