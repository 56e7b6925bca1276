/*
 * Plain HTTP requests for the network tools: the request runs off the main thread and its outcome
 * is handed to a RequestNetworkController on the main thread.
 */
package com.dorratix.hosttoip

import android.app.Activity
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.runOnIoDispatcher
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Requests made on behalf of [activity]; a reply that comes after it is destroyed is dropped. */
class RequestNetwork(private val activity: Activity) {

    /** Sends a GET to [url] and reports the reply (or the failure) to [listener]. */
    fun get(url: String, listener: RequestNetworkController) {
        runOnIoDispatcher {
            val connection = try {
                URL(url).openConnection() as HttpURLConnection
            } catch (e: IOException) {
                deliver { listener.onError(url, e.readableMessage, -1) }
                return@runOnIoDispatcher
            }
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                val code = connection.responseCode
                if (code in 200..299) {
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    val headers = connection.headerFields
                        .filterKeys { it != null }
                        .mapValues { (_, values) -> values.joinToString(", ") }
                    deliver { listener.onSuccess(url, Json(body), headers) }
                } else {
                    deliver { listener.onError(url, "HTTP $code ${connection.responseMessage.orEmpty()}".trim(), code) }
                }
            } catch (e: IOException) {
                deliver { listener.onError(url, e.readableMessage, -1) }
            } finally {
                connection.disconnect()
            }
        }
    }

    private suspend fun deliver(block: () -> Unit) = onMainDispatcher {
        if (!activity.isDestroyed) block()
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
