/*
 * Receives the outcome of one RequestNetwork call on the main thread.
 */
package com.dorratix.hosttoip

abstract class RequestNetworkController {
    /**
     * The server answered with a 2xx status.
     * @param requestId the URL that was requested.
     * @param responseHeaders each header name with its values joined by ", ".
     */
    abstract fun onSuccess(requestId: String, response: Json, responseHeaders: Map<String, String>)

    /**
     * The request failed: [message] says why, [responseCode] is the HTTP status, or -1 when no
     * answer came (no connection, timeout).
     */
    abstract fun onError(requestId: String, message: String, responseCode: Int)
}
