/*
 * Measures latency and writes either its average or its jitter into uiState, with "Error" or "N/A"
 * as fallbacks. The gauge is reset to idle however each run ends.
 */
package com.dorratix.speedtest

internal suspend fun SpeedTestActivity.runPingOnlyTest() {
    try {
        val pings = performLatencyCheck()
        uiState = uiState.copy(
            pingText = if (pings.isNotEmpty()) "${pings.average().toLong()} ms" else "Error"
        )
    } catch (e: Exception) {
        if (!isFinishing) {
            uiState = uiState.copy(
                pingText = "Error"
            )
        }
    } finally {
        resetIdleGauge()
    }
}

internal suspend fun SpeedTestActivity.runJitterTest() {
    try {
        val pings = performLatencyCheck()
        uiState = uiState.copy(
            jitterText = if (pings.size >= 2) "${calculateJitter(pings)} ms" else "N/A"
        )
    } catch (e: Exception) {
        if (!isFinishing) {
            uiState = uiState.copy(
                jitterText = "Error"
            )
        }
    } finally {
        resetIdleGauge()
    }
}
