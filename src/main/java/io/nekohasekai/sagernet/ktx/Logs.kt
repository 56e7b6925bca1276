/*
 * The app's log, written to the system log under one tag.
 */
package io.nekohasekai.sagernet.ktx

import android.util.Log

object Logs {
    private const val TAG = "MikuBox"

    fun w(message: String) = Log.w(TAG, message)
    fun w(error: Throwable) = Log.w(TAG, error.readableMessage, error)
    fun e(message: String) = Log.e(TAG, message)
    fun e(message: String, error: Throwable) = Log.e(TAG, message, error)
}
