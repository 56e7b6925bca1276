/*
 * Wording for the errors that a profile test records, for the latency badge of the profiles page.
 */
package moe.landaro.nb4a

import io.nekohasekai.sagernet.SagerNet
import top.uwu.mikubox.R

object Protocols {

    /**
     * A short friendly text for a recorded error [msg], or [msg] itself when no wording fits it
     * (the caller tells the two apart by comparing with [msg]).
     */
    fun genFriendlyMsg(msg: String): String {
        val text = msg.lowercase()
        val res = when {
            "timeout" in text || "deadline exceeded" in text -> R.string.connection_test_timeout
            "refused" in text -> R.string.connection_test_refused
            "unreachable" in text || "no route to host" in text -> R.string.connection_test_unreachable
            else -> return msg
        }
        return SagerNet.application.getString(res)
    }
}
