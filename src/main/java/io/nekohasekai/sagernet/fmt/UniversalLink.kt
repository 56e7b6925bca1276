/*
 * The link that shares a whole subscription group: its subscription URL and its name.
 */
package io.nekohasekai.sagernet.fmt

import io.nekohasekai.sagernet.database.ProxyGroup
import java.net.URLEncoder

fun ProxyGroup.toUniversalLink(): String {
    fun encode(value: String) = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    return "mikubox://subscription?url=${encode(subscription?.link.orEmpty())}&name=${encode(displayName())}"
}
