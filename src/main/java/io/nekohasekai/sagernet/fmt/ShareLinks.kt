/*
 * Share links of the profile beans: a bean written as its protocol's published link format
 * (toStdLink), one link read back (parseShareLink) and a subscription body read (parseShareLinks).
 * Formats: vless:// and trojan:// URIs with the V2Ray transport/TLS parameters, the v2rayN VMess
 * base64 JSON, Shadowsocks SIP002 (and the legacy all-base64 form), hysteria2:// (hy2://), tuic://
 * (v5), anytls://, wireguard://, socks(4/4a/5)://, http(s)://, ssh://, naive+https/quic://,
 * mierus://, juicity:// and trojan-go://. Only JVM classes and org.json are used.
 */
package io.nekohasekai.sagernet.fmt

import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.Base64

/**
 * Writes this bean as its protocol's share link, its name as the `#fragment` (in VMess the
 * JSON `ps`). With [compact], parameters holding their default value are left out.
 * @throws UnsupportedOperationException for a type with no share link format.
 */
fun AbstractBean.toStdLink(compact: Boolean = false): String {
    val q = Query(compact)
    return when (this) {
        is VLESSBean -> {
            q.add("encryption", "none", "none")
            q.add("flow", flow)
            writeStandard(q, "none")
            link("vless", enc(uuid), q)
        }
        is TrojanBean -> {
            writeStandard(q, "tls")
            link("trojan", enc(password), q)
        }
        is VMessBean -> vmessLink(compact)
        is ShadowsocksBean -> {
            // SIP002: base64url userinfo; AEAD-2022 methods take the percent-encoded plain form.
            val user = if (method.startsWith("2022-")) "${enc(method)}:${enc(password)}"
            else Base64.getUrlEncoder().withoutPadding().encodeToString("$method:$password".toByteArray())
            q.add("plugin", plugin)
            link("ss", user, q, "/")
        }
        is HysteriaBean -> {
            if (obfsPassword.isNotEmpty()) {
                q.add("obfs", "salamander")
                q.add("obfs-password", obfsPassword)
            }
            q.add("sni", sni)
            q.add("insecure", allowInsecure)
            q.add("pinSHA256", pinSHA256)
            link("hysteria2", enc(auth), q, "/", serverPorts.ifBlank { serverPort.toString() })
        }
        is TuicBean -> {
            q.add("congestion_control", congestionControl, "cubic")
            q.add("udp_relay_mode", udpRelayMode, "native")
            q.add("alpn", alpn)
            q.add("sni", sni)
            q.add("allow_insecure", allowInsecure)
            q.add("disable_sni", disableSni)
            link("tuic", userPass(uuid, password), q)
        }
        is AnyTLSBean -> {
            q.add("sni", sni)
            q.add("insecure", allowInsecure)
            link("anytls", enc(password), q, "/")
        }
        is WireGuardBean -> {
            q.add("publickey", peerPublicKey)
            q.add("presharedkey", preSharedKey)
            q.add("address", localAddress)
            q.add("mtu", mtu.toString(), "1420")
            q.add("reserved", reserved)
            link("wireguard", enc(privateKey), q)
        }
        is SOCKSBean -> link("socks$version", userPass(username, password), q)
        is HttpBean -> link(if (tls) "https" else "http", userPass(username, password), q)
        is SSHBean -> link("ssh", userPass(username, password), q)
        is NaiveBean -> {
            q.add("extra-headers", extraHeaders)
            link("naive+$proto", userPass(username, password), q)
        }
        is MieruBean -> {
            // mieru's simple link names the profile in `profile` and the port in the query.
            q.add("profile", name)
            q.add("port", serverPort.toString())
            q.add("protocol", protocol)
            q.add("multiplexing", multiplexing)
            link("mierus", userPass(username, password), q, port = null, withName = false)
        }
        is JuicityBean -> {
            q.add("congestion_control", congestionControl, "bbr")
            q.add("sni", sni)
            q.add("allow_insecure", allowInsecure)
            q.add("pinned_certchain_sha256", pinnedCertChainSha256)
            link("juicity", userPass(uuid, password), q)
        }
        is TrojanGoBean -> {
            q.add("sni", sni)
            q.add("type", type, "original")
            q.add("host", host)
            q.add("path", path)
            q.add("encryption", encryption)
            link("trojan-go", enc(password), q, "/")
        }
        else -> throw UnsupportedOperationException("${protocolName()} has no share link")
    }
}

/**
 * Reads one share link into its bean.
 * @throws IllegalArgumentException for an unknown scheme or a malformed link.
 */
fun parseShareLink(link: String): AbstractBean {
    val text = link.trim()
    val scheme = text.substringBefore("://", "").lowercase()
    require(scheme.isNotEmpty()) { "Not a share link" }
    try {
        return when (scheme) {
            "vmess" -> parseVMess(text)
            "ss" -> parseShadowsocks(text)
            else -> parseUrl(Url(text))
        }
    } catch (e: IllegalArgumentException) {
        throw e
    } catch (e: Exception) {
        throw IllegalArgumentException("Malformed $scheme link", e)
    }
}

/**
 * Reads a subscription body: base64 (standard or URL-safe, padded or not) of a list of links,
 * one a line, or such a list in plain text. Blank lines and lines that don't parse are skipped.
 */
fun parseShareLinks(text: String): List<AbstractBean> {
    val body = text.trim()
    val list = if (body.contains("://")) body else try {
        decodeBase64(body)
    } catch (e: IllegalArgumentException) {
        body
    }
    return list.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.mapNotNull {
        try {
            parseShareLink(it)
        } catch (e: IllegalArgumentException) {
            null
        }
    }.toList()
}

// ---- writing

/** Query parameters in order; empty values are left out, and defaults too when [compact]. */
private class Query(val compact: Boolean) {
    private val params = ArrayList<Pair<String, String>>()

    fun add(key: String, value: String, default: String = "") {
        if (value.isNotEmpty() && !(compact && value == default)) params += key to value
    }

    fun add(key: String, value: Boolean) {
        if (value || !compact) params += key to if (value) "1" else "0"
    }

    override fun toString() =
        if (params.isEmpty()) "" else params.joinToString("&", "?") { enc(it.first) + "=" + enc(it.second) }
}

private fun AbstractBean.link(
    scheme: String,
    userInfo: String,
    q: Query,
    beforeQuery: String = "",
    port: String? = serverPort.toString(),
    withName: Boolean = true,
): String = buildString {
    append(scheme).append("://")
    if (userInfo.isNotEmpty()) append(userInfo).append('@')
    append(bracketHost(serverAddress))
    if (port != null) append(':').append(port)
    val query = q.toString()
    if (query.isNotEmpty()) append(beforeQuery).append(query)
    if (withName && name.isNotEmpty()) append('#').append(enc(name))
}

private fun userPass(user: String, pass: String) = if (pass.isEmpty()) enc(user) else "${enc(user)}:${enc(pass)}"

private fun StandardV2RayBean.writeStandard(q: Query, defaultSecurity: String) {
    q.add("type", type, "tcp")
    q.add("security", security, defaultSecurity)
    q.add("host", host)
    q.add(if (type == "grpc") "serviceName" else "path", path)
    q.add("headerType", headerType, "none")
    q.add("sni", sni)
    q.add("alpn", alpn)
    q.add("fp", fingerprint)
    q.add("allowInsecure", allowInsecure)
    q.add("pbk", realityPublicKey)
    q.add("sid", realityShortId)
}

private fun VMessBean.vmessLink(compact: Boolean): String {
    val json = JSONObject()
    fun put(key: String, value: String, default: String = "") {
        if (!(compact && value == default)) json.put(key, value)
    }
    json.put("v", "2")
    json.put("ps", name)
    json.put("add", serverAddress)
    json.put("port", serverPort.toString())
    json.put("id", uuid)
    json.put("aid", alterId.toString())
    put("scy", encryption, "auto")
    put("net", type, "tcp")
    put("type", headerType, "none")
    put("host", host)
    put("path", path)
    put("tls", if (security == "none") "" else security)
    put("sni", sni)
    put("alpn", alpn)
    put("fp", fingerprint)
    return "vmess://" + Base64.getEncoder().encodeToString(json.toString().toByteArray())
}

// ---- reading

/** A share link split leniently into its parts (java.net.URI refuses too many real links). */
private class Url(link: String) {
    val scheme = link.substringBefore("://").lowercase()
    val rawUserInfo: String
    val host: String
    val rawPort: String
    val params: List<Pair<String, String>>
    val fragment: String

    init {
        var rest = link.substringAfter("://")
        fragment = dec(rest.substringAfter('#', ""))
        rest = rest.substringBefore('#')
        params = rest.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
            .map { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        rest = rest.substringBefore('?')
        rawUserInfo = rest.substringBeforeLast('@', "")
        val hostPort = rest.substringAfterLast('@').substringBefore('/')
        if (hostPort.startsWith("[")) {
            host = hostPort.substring(1).substringBefore(']')
            rawPort = hostPort.substringAfter("]:", "")
        } else {
            host = hostPort.substringBeforeLast(':')
            rawPort = hostPort.substringAfterLast(':', "")
        }
        require(host.isNotEmpty()) { "Missing host in $scheme link" }
    }

    /** The whole userinfo, decoded. */
    val userInfo get() = dec(rawUserInfo)
    val user get() = dec(rawUserInfo.substringBefore(':'))
    val password get() = dec(rawUserInfo.substringAfter(':', ""))

    /** The first value of the first of [keys] present. */
    fun q(vararg keys: String): String? = keys.firstNotNullOfOrNull { k -> params.firstOrNull { it.first == k }?.second }
    fun str(vararg keys: String) = q(*keys).orEmpty()
    fun flag(vararg keys: String) = q(*keys).let { it == "1" || it.equals("true", true) }

    fun port(default: Int?) = parsePort(rawPort.ifEmpty { default?.toString() ?: "" })
}

private fun parsePort(text: String) =
    text.toIntOrNull()?.takeIf { it in 1..65535 } ?: throw IllegalArgumentException("Bad port")

/** Sets name, address and port from [u]. */
private fun <T : AbstractBean> T.base(u: Url, defaultPort: Int?): T = apply {
    name = u.fragment
    serverAddress = u.host
    serverPort = u.port(defaultPort)
}

private fun StandardV2RayBean.readStandard(u: Url, defaultSecurity: String) {
    type = u.q("type") ?: "tcp"
    security = u.q("security")?.ifEmpty { null } ?: defaultSecurity
    host = u.str("host")
    path = if (type == "grpc") u.str("serviceName", "path") else u.str("path")
    headerType = u.q("headerType") ?: "none"
    sni = u.str("sni", "peer")
    alpn = u.str("alpn")
    fingerprint = u.str("fp")
    allowInsecure = u.flag("allowInsecure", "insecure")
    realityPublicKey = u.str("pbk")
    realityShortId = u.str("sid")
}

private fun parseUrl(u: Url): AbstractBean = when (u.scheme) {
    "vless" -> VLESSBean().base(u, 443).apply {
        uuid = u.userInfo
        flow = u.str("flow")
        readStandard(u, "none")
    }
    "trojan" -> TrojanBean().base(u, 443).apply {
        password = u.userInfo
        readStandard(u, "tls")
    }
    "hysteria2", "hy2" -> HysteriaBean().apply {
        name = u.fragment
        serverAddress = u.host
        // A port-hopping spec (443,5000-6000) is kept whole; its first port is the server port.
        if (u.rawPort.any { it == ',' || it == '-' }) serverPorts = u.rawPort
        serverPort = parsePort(u.rawPort.ifEmpty { "443" }.split(',', '-').first())
        auth = u.userInfo
        obfsPassword = u.str("obfs-password")
        sni = u.str("sni")
        allowInsecure = u.flag("insecure")
        pinSHA256 = u.str("pinSHA256")
    }
    "tuic" -> TuicBean().base(u, null).apply {
        uuid = u.user
        password = u.password
        congestionControl = u.q("congestion_control") ?: "cubic"
        udpRelayMode = u.q("udp_relay_mode") ?: "native"
        alpn = u.str("alpn")
        sni = u.str("sni")
        allowInsecure = u.flag("allow_insecure", "insecure", "allowInsecure")
        disableSni = u.flag("disable_sni")
    }
    "anytls" -> AnyTLSBean().base(u, 443).apply {
        password = u.userInfo
        sni = u.str("sni")
        allowInsecure = u.flag("insecure")
    }
    "wireguard", "wg" -> WireGuardBean().base(u, 51820).apply {
        privateKey = u.userInfo
        peerPublicKey = u.str("publickey", "publicKey")
        preSharedKey = u.str("presharedkey", "preSharedKey")
        localAddress = u.str("address")
        mtu = u.q("mtu")?.toInt() ?: 1420
        reserved = u.str("reserved")
    }
    "socks", "socks4", "socks4a", "socks5", "socks5h" -> SOCKSBean().base(u, 1080).apply {
        version = when (u.scheme) {
            "socks4" -> "4"
            "socks4a" -> "4a"
            else -> "5"
        }
        username = u.user
        password = u.password
        // v2rayN writes socks://base64(user:pass)@host:port
        if (u.rawUserInfo.isNotEmpty() && ':' !in u.userInfo) {
            runCatching { decodeBase64(u.rawUserInfo) }.getOrNull()?.takeIf { ':' in it }?.let {
                username = it.substringBefore(':')
                password = it.substringAfter(':')
            }
        }
    }
    "http", "https" -> HttpBean().base(u, if (u.scheme == "https") 443 else 80).apply {
        tls = u.scheme == "https"
        username = u.user
        password = u.password
    }
    "ssh" -> SSHBean().base(u, 22).apply {
        username = u.user
        password = u.password
    }
    "naive+https", "naive+quic" -> NaiveBean().base(u, 443).apply {
        proto = u.scheme.substringAfter('+')
        username = u.user
        password = u.password
        extraHeaders = u.str("extra-headers")
    }
    "mierus", "mieru" -> MieruBean().apply {
        name = u.q("profile") ?: u.fragment
        serverAddress = u.host
        serverPort = parsePort(u.str("port").substringBefore('-'))
        username = u.user
        password = u.password
        protocol = u.q("protocol") ?: "TCP"
        multiplexing = u.str("multiplexing")
    }
    "juicity" -> JuicityBean().base(u, 443).apply {
        uuid = u.user
        password = u.password
        congestionControl = u.q("congestion_control") ?: "bbr"
        sni = u.str("sni")
        allowInsecure = u.flag("allow_insecure")
        pinnedCertChainSha256 = u.str("pinned_certchain_sha256")
    }
    "trojan-go" -> TrojanGoBean().base(u, 443).apply {
        password = u.userInfo
        sni = u.str("sni")
        type = u.q("type") ?: "original"
        host = u.str("host")
        path = u.str("path")
        encryption = u.str("encryption")
    }
    else -> throw IllegalArgumentException("Unknown share link scheme: ${u.scheme}")
}

/** The v2rayN form: vmess://base64(JSON). */
private fun parseVMess(link: String): VMessBean {
    val json = JSONObject(decodeBase64(link.substringAfter("://").substringBefore('#')))
    return VMessBean().apply {
        name = json.optString("ps")
        serverAddress = json.getString("add").also { require(it.isNotEmpty()) { "Missing host in vmess link" } }
        serverPort = parsePort(json.optString("port"))
        uuid = json.getString("id")
        alterId = json.optString("aid").toIntOrNull() ?: 0
        encryption = json.optString("scy").ifEmpty { "auto" }
        type = json.optString("net").ifEmpty { "tcp" }
        headerType = json.optString("type").ifEmpty { "none" }
        host = json.optString("host")
        path = json.optString("path")
        security = json.optString("tls").ifEmpty { "none" }
        sni = json.optString("sni")
        alpn = json.optString("alpn")
        fingerprint = json.optString("fp")
    }
}

/** SIP002 (base64url or plain userinfo), or the legacy ss://base64(method:password@host:port)#name. */
private fun parseShadowsocks(link: String): ShadowsocksBean {
    val rest = link.substringAfter("://")
    val body = rest.substringBefore('#').substringBefore('?')
    val u = Url(if ('@' in body) link else "ss://" + decodeBase64(body.trimEnd('/')) + rest.removePrefix(body))
    val userInfo = u.userInfo.takeIf { ':' in it } ?: decodeBase64(u.rawUserInfo)
    require(':' in userInfo) { "Malformed ss link" }
    return ShadowsocksBean().base(u, null).apply {
        method = userInfo.substringBefore(':')
        password = userInfo.substringAfter(':')
        plugin = u.str("plugin")
    }
}

// ---- encoding

/** Decodes base64, standard or URL-safe, padded or not, ignoring whitespace. */
private fun decodeBase64(text: String): String {
    val s = text.filterNot { it.isWhitespace() }.replace('-', '+').replace('_', '/').trimEnd('=')
    return String(Base64.getDecoder().decode(s + "=".repeat((4 - s.length % 4) % 4)), Charsets.UTF_8)
}

/** Percent-encodes a URI component (space as %20). */
private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

/** Percent-decodes a URI component; `+` stays literal and stray `%` are kept. */
private fun dec(s: String): String {
    if ('%' !in s) return s
    val out = StringBuilder()
    val bytes = ByteArrayOutputStream()
    var i = 0
    while (i < s.length) {
        val hi = if (s[i] == '%' && i + 2 < s.length) s[i + 1].digitToIntOrNull(16) else null
        val lo = if (hi != null) s[i + 2].digitToIntOrNull(16) else null
        if (hi != null && lo != null) {
            bytes.write(hi * 16 + lo)
            i += 3
        } else {
            if (bytes.size() > 0) out.append(bytes.toString("UTF-8")).also { bytes.reset() }
            out.append(s[i++])
        }
    }
    if (bytes.size() > 0) out.append(bytes.toString("UTF-8"))
    return out.toString()
}
