/*
 * Runs one download or upload measurement on the IO dispatcher: it shows a running status in the
 * matching text field, then writes the speed in Mbps to that field and to the gauge, or "Error" if
 * measuring throws. The gauge always returns to idle.
 */
package com.dorratix.speedtest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.uwu.mikubox.R

internal suspend fun SpeedTestActivity.runIndividualTest(isDownload: Boolean) {
    try {
        if (isDownload) {
            uiState = uiState.copy(
                downloadText = getString(R.string.st_status_running)
            )
            // Only the measurement runs off the caller's thread, and the uiState writes come back
            // on the caller's context.
            val speed = withContext(Dispatchers.IO) { measureDownloadSpeed() }
            uiState = uiState.copy(
                liveMbps = speed.toFloat(),
                downloadText = getString(R.string.st_format_mbps, speed)
            )
        } else {
            uiState = uiState.copy(
                uploadText = getString(R.string.st_status_running)
            )
            val speed = withContext(Dispatchers.IO) { measureUploadSpeed() }
            uiState = uiState.copy(
                liveMbps = speed.toFloat(),
                uploadText = getString(R.string.st_format_mbps, speed)
            )
        }
    } catch (e: Exception) {
        if (!isFinishing) {
            uiState = if (isDownload) uiState.copy(downloadText = "Error") else uiState.copy(uploadText = "Error")
        }
    } finally {
        resetIdleGauge()
    }
}
