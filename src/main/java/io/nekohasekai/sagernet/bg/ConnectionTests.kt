/*
 * The two connection tests of a profile, each leaving its result on the profile (status, ping,
 * error) for the caller to store: the TCP ping times a TCP connection to the profile's server; the
 * URL test asks the core's test instance of the profile's configuration (built as the service
 * builds it) for DataStore.connectionTestURL. Both block; run them off the main thread.
 */
package io.nekohasekai.sagernet.bg

import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.ktx.readableMessage
import libcore.Libcore
import java.net.InetSocketAddress
import java.net.Socket

/** How long one test may take, in milliseconds. */
private const val TEST_TIMEOUT = 5000

fun ProxyEntity.tcpPing() = test {
    val bean = requireBean()
    val start = System.nanoTime()
    Socket().use { it.connect(InetSocketAddress(bean.serverAddress, bean.serverPort), TEST_TIMEOUT) }
    ((System.nanoTime() - start) / 1_000_000).toInt()
}

fun ProxyEntity.urlTest() = test {
    val box = Libcore.newTestBox(buildConfig(this, forTest = true).json)
    try {
        Libcore.urlTest(box, DataStore.connectionTestURL, TEST_TIMEOUT)
    } finally {
        box.close()
    }
}

/** Runs [measure] and keeps its milliseconds as the ping, or its failure as the error. */
private inline fun ProxyEntity.test(measure: () -> Int) {
    try {
        ping = measure().coerceAtLeast(1)
        status = ProxyEntity.STATUS_AVAILABLE
        error = null
    } catch (e: Exception) {
        ping = 0
        status = ProxyEntity.STATUS_ERROR
        error = e.readableMessage
    }
}
