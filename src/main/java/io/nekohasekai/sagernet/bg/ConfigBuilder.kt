/*
 * The proxy core's configuration (JSON, in the core's format) for a profile: the profile's bean as
 * the "proxy" outbound with a direct and a block outbound beside it, and, for the service, the
 * mixed inbound on DataStore.mixedPort (and the tun inbound in VPN mode), the enabled route rules
 * in their order and the core settings of the settings page (log level, DNS, sniffing, Clash API,
 * the global custom config). The URL test builds the same outbounds without inbounds and rules.
 */
package io.nekohasekai.sagernet.bg

import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.AbstractBean
import io.nekohasekai.sagernet.fmt.AnyTLSBean
import io.nekohasekai.sagernet.fmt.ChainBean
import io.nekohasekai.sagernet.fmt.ConfigBean
import io.nekohasekai.sagernet.fmt.HttpBean
import io.nekohasekai.sagernet.fmt.HysteriaBean
import io.nekohasekai.sagernet.fmt.JuicityBean
import io.nekohasekai.sagernet.fmt.MieruBean
import io.nekohasekai.sagernet.fmt.NaiveBean
import io.nekohasekai.sagernet.fmt.SOCKSBean
import io.nekohasekai.sagernet.fmt.SSHBean
import io.nekohasekai.sagernet.fmt.ShadowTLSBean
import io.nekohasekai.sagernet.fmt.ShadowsocksBean
import io.nekohasekai.sagernet.fmt.StandardV2RayBean
import io.nekohasekai.sagernet.fmt.TrojanBean
import io.nekohasekai.sagernet.fmt.TrojanGoBean
import io.nekohasekai.sagernet.fmt.TuicBean
import io.nekohasekai.sagernet.fmt.VLESSBean
import io.nekohasekai.sagernet.fmt.VMessBean
import io.nekohasekai.sagernet.fmt.WireGuardBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * The configuration is assembled as one JSONObject in a fixed order: outbounds first, and for the
 * service also log, DNS, inbounds, route rules, Clash API and the custom override. addOutbound
 * recurses through chains and turns each single-server bean into JSON through beanOutbound and its
 * tls and credentials helpers, while ruleJson converts each rule's text fields. Alongside the
 * JSON, a tag map records the profile id behind each proxy outbound tag that buildConfig adds.
 * BaseService reads that map back from CoreConfig to query per-tag traffic counters. The three
 * fixed tags below name the outbounds that rules and DNS servers refer to.
 */
const val TAG_PROXY = "proxy"
const val TAG_DIRECT = "direct"
const val TAG_BLOCK = "block"

/** A configuration and the profile behind each of its proxy outbound tags. */
class CoreConfig(val json: String, val profileTags: Map<String, Long>)

/**
 * The configuration that connects through [profile]: for the service, or with [forTest] the
 * outbounds alone for the core's test instance. A profile that cannot be built (a chain member
 * that is gone, a custom config that is not JSON) throws.
 */
fun buildConfig(profile: ProxyEntity, vpn: Boolean = false, forTest: Boolean = false): CoreConfig {
    /**
     * Insertion order is kept. The selected profile is always under TAG_PROXY, and profiles pulled
     * in by rules are added as profile-<id>. Chain member tags are never entered here.
     */
    val tags = linkedMapOf(TAG_PROXY to profile.id)
    val outbounds = JSONArray()
    /**
     * The profile's outbound, or all of its chain's outbounds ending with the one tagged proxy,
     * comes before direct and block.
     */
    addOutbound(outbounds, profile, TAG_PROXY)
    outbounds.put(JSONObject().put("type", "direct").put("tag", TAG_DIRECT))
    outbounds.put(JSONObject().put("type", "block").put("tag", TAG_BLOCK))
    val config = JSONObject().put("outbounds", outbounds)
    /**
     * The test configuration stops here: no inbounds, DNS or rules, and every connection ends at
     * the proxy outbound.
     */
    if (forTest) return CoreConfig(config.put("route", JSONObject().put("final", TAG_PROXY)).toString(), tags)

    /**
     * Level 0 disables logging, and 1 to 4 pick error to debug. Other values are clamped, so 7
     * gives debug and -2 gives error; the empty first entry is never chosen.
     */
    config.put("log", if (DataStore.logLevel == 0) JSONObject().put("disabled", true)
    else JSONObject().put("level", arrayOf("", "error", "warn", "info", "debug")[DataStore.logLevel.coerceIn(1, 4)]))
    /**
     * ipv6Mode is clamped to 0..3, so 0 or any negative value means IPv4 only and 3 or more means
     * IPv6 only.
     */
    val strategy = arrayOf("ipv4_only", "prefer_ipv4", "prefer_ipv6", "ipv6_only")[DataStore.ipv6Mode.coerceIn(0, 3)]
    // With DNS routing, the domains that a rule sends direct are looked up by the direct server too.
    val dnsRules = JSONArray()
    /**
     * dnsRules is placed now but filled later while rules are walked; this works because put
     * stores the array itself. Queries that no DNS rule matches go to dns-remote, which leaves
     * through the proxy.
     */
    config.put("dns", JSONObject()
        .put("rules", dnsRules)
        .put("servers", JSONArray()
            .put(JSONObject().put("tag", "dns-remote").put("address", DataStore.remoteDns).put("detour", TAG_PROXY))
            .put(JSONObject().put("tag", "dns-direct").put("address", DataStore.directDns).put("detour", TAG_DIRECT)))
        .put("final", "dns-remote")
        .put("strategy", strategy)
        .put("fakeip", JSONObject().put("enabled", DataStore.enableFakeDns)))

    val sniff = DataStore.trafficSniffing > 0
    /**
     * allowAccess makes the mixed inbound listen on every interface instead of loopback only.
     */
    val inbounds = JSONArray().put(JSONObject().put("type", "mixed").put("tag", "mixed-in")
        .put("listen", if (DataStore.allowAccess) "0.0.0.0" else "127.0.0.1").put("listen_port", DataStore.mixedPort)
        .put("sniff", sniff).put("sniff_override_destination", DataStore.resolveDestination))
    /**
     * tunImplementation is clamped to 0..2, picking gvisor, system or mixed. auto_route lets the
     * core set up the device routes itself.
     */
    if (vpn) inbounds.put(JSONObject().put("type", "tun").put("tag", "tun-in").put("mtu", DataStore.mtu)
        .put("stack", arrayOf("gvisor", "system", "mixed")[DataStore.tunImplementation.coerceIn(0, 2)])
        .put("inet4_address", "$TUN_ADDRESS/30").put("auto_route", true).put("sniff", sniff))
    config.put("inbounds", inbounds)

    val rules = JSONArray()
    /**
     * Being first, the LAN bypass comes ahead of every user rule.
     */
    if (DataStore.bypassLan) rules.put(JSONObject().put("ip_is_private", true).put("outbound", TAG_DIRECT))
    /**
     * Disabled rules are skipped entirely and add nothing to DNS either.
     */
    for (rule in SagerDatabase.rulesDao.allRules()) {
        if (!rule.enabled) continue
        val outbound = when (rule.outbound) {
            // A rule that names the selected profile itself reuses the proxy outbound instead of
            // adding a second copy.
            RuleEntity.OUTBOUND_PROXY, profile.id -> TAG_PROXY
            RuleEntity.OUTBOUND_DIRECT -> TAG_DIRECT
            RuleEntity.OUTBOUND_BLOCK -> TAG_BLOCK
            else -> {
                // Any other value is a profile id. It is added once as profile-<id> and reused by
                // later rules with the same id. If that profile is gone, continue drops the whole
                // rule.
                val tag = "profile-${rule.outbound}"
                if (tag !in tags) {
                    val other = SagerDatabase.proxyDao.getById(rule.outbound) ?: continue
                    // This appends to the array already placed in config, so the extra outbound
                    // lands after block.
                    addOutbound(outbounds, other, tag)
                    tags[tag] = other.id
                }
                tag
            }
        }
        val match = ruleJson(rule)
        // With DNS routing on, the domain fields of a direct rule become a DNS rule for
        // dns-direct, and a rule with only IP or port fields adds none. For example, the domain
        // "full:a.com" yields {domain:[a.com], server:dns-direct}.
        if (DataStore.enableDnsRouting && outbound == TAG_DIRECT) {
            val domains = JSONObject()
            for (key in listOf("domain", "domain_suffix", "domain_regex", "domain_keyword", "geosite")) {
                domains.putOpt(key, match.optJSONArray(key))
            }
            if (domains.length() > 0) dnsRules.put(domains.put("server", "dns-direct"))
        }
        // The domain arrays are shared with the DNS rule, but only the match object gets the
        // outbound key.
        rules.put(match.put("outbound", outbound))
    }
    /**
     * Traffic that no rule matches goes to the proxy.
     */
    config.put("route", JSONObject().put("rules", rules).put("final", TAG_PROXY).put("auto_detect_interface", true))
    if (DataStore.enableClashAPI) {
        config.put("experimental", JSONObject().put("clash_api", JSONObject().put("external_controller", "127.0.0.1:9090")))
    }
    /**
     * Each top-level key of the custom config replaces the built value whole, so a custom "dns"
     * drops the generated DNS block rather than merging with it. Text that is not a JSON object
     * throws here.
     */
    if (DataStore.globalCustomConfig.isNotBlank()) {
        val custom = JSONObject(DataStore.globalCustomConfig)
        custom.keys().forEach { config.put(it, custom.get(it)) }
    }
    return CoreConfig(config.toString(), tags)
}

/** The address of this side of the tun interface. */
const val TUN_ADDRESS = "172.19.0.1"

/** The core's rule fields for what [rule] matches (one value a line or comma-separated). */
private fun ruleJson(rule: RuleEntity): JSONObject {
    val json = JSONObject()
    // Splits on newlines and commas, trims, and drops blanks: "a.com,\n b.com" gives [a.com,
    // b.com], and null gives an empty list.
    fun values(text: String?) = text.orEmpty().split('\n', ',').map { it.trim() }.filter { it.isNotEmpty() }
    // Creates the array for key on first use and appends to it afterwards.
    fun add(key: String, value: String) {
        (json.optJSONArray(key) ?: JSONArray().also { json.put(key, it) }).put(value)
    }
    // The prefix picks the match kind, and an entry with no known prefix becomes a domain suffix.
    for (domain in values(rule.domains)) when {
        domain.startsWith("full:") -> add("domain", domain.removePrefix("full:"))
        domain.startsWith("domain:") -> add("domain_suffix", domain.removePrefix("domain:"))
        domain.startsWith("regexp:") -> add("domain_regex", domain.removePrefix("regexp:"))
        domain.startsWith("keyword:") -> add("domain_keyword", domain.removePrefix("keyword:"))
        domain.startsWith("geosite:") -> add("geosite", domain.removePrefix("geosite:"))
        else -> add("domain_suffix", domain)
    }
    // "geoip:" entries go to geoip; anything else goes to ip_cidr as written.
    for (ip in values(rule.ip)) if (ip.startsWith("geoip:")) add("geoip", ip.removePrefix("geoip:")) else add("ip_cidr", ip)
    for ((key, text) in listOf("port" to rule.port, "source_port" to rule.sourcePort)) {
        for (port in values(text)) {
            // A whole number becomes a numeric port. Anything else, for example a range, goes as a
            // string to port_range or source_port_range.
            if (port.toIntOrNull() != null) (json.optJSONArray(key) ?: JSONArray().also { json.put(key, it) }).put(port.toInt())
            else add("${key}_range", port)
        }
    }
    values(rule.network).forEach { add("network", it) }
    values(rule.source).forEach { add("source_ip_cidr", it) }
    values(rule.protocol).forEach { add("protocol", it) }
    values(rule.packages).forEach { add("package_name", it) }
    return json
}

/** Adds the outbound(s) of [profile] to [outbounds], the last one tagged [tag]. */
private fun addOutbound(outbounds: JSONArray, profile: ProxyEntity, tag: String) {
    // A chain expands into its members, and a ConfigBean's raw JSON is used as written with only
    // its tag replaced. Every other bean goes through beanOutbound.
    when (val bean = profile.requireBean()) {
        is ChainBean -> {
            require(bean.proxies.isNotEmpty()) { "The chain ${profile.displayName()} is empty" }
            var detour: String? = null
            // Members are added in list order, and each one after the first gets the previous
            // member's tag as detour. With members A, B, C and tag proxy, the entries are
            // proxy-chain-0 (A), proxy-chain-1 (B via proxy-chain-0) and proxy (C via
            // proxy-chain-1). The detour goes on the last array entry, which is the member's own
            // tagged outbound even when the member is itself a chain.
            bean.proxies.forEachIndexed { i, id ->
                val member = SagerDatabase.proxyDao.getById(id) ?: error("Profile #$id of the chain is gone")
                val memberTag = if (i == bean.proxies.lastIndex) tag else "$tag-chain-$i"
                addOutbound(outbounds, member, memberTag)
                if (detour != null) outbounds.getJSONObject(outbounds.length() - 1).put("detour", detour)
                detour = memberTag
            }
        }
        is ConfigBean -> outbounds.put(JSONObject(bean.config).put("tag", tag))
        else -> outbounds.put(beanOutbound(bean).put("tag", tag))
    }
}

/**
 * Blank sni and alpn are left out, and alpn splits on commas, so "h2,http/1.1" gives two entries.
 * The global allow-insecure setting turns insecure on for every caller.
 */
private fun tls(sni: String, insecure: Boolean, alpn: String = "") = JSONObject().put("enabled", true)
    .putOpt("server_name", sni.ifBlank { null }).put("insecure", insecure || DataStore.globalAllowInsecure)
    .putOpt("alpn", alpn.ifBlank { null }?.let { JSONArray(it.split(',')) })

/**
 * A blank username or password is omitted rather than sent empty.
 */
private fun JSONObject.credentials(username: String, password: String) =
    putOpt("username", username.ifBlank { null }).putOpt("password", password.ifBlank { null })

/** The outbound of a single-server [bean], without its tag. */
private fun beanOutbound(bean: AbstractBean): JSONObject {
    // Every single-server type starts from the bean's server address and port.
    val json = JSONObject().put("server", bean.serverAddress).put("server_port", bean.serverPort)
    // Each bean class sets the core type and its own fields. A class not listed here gets its
    // protocol name in lower case as the type, with server and port only. In WireGuard's reserved
    // list every comma-separated item must be an integer, or toInt throws.
    when (bean) {
        is SOCKSBean -> json.put("type", "socks").put("version", bean.version).credentials(bean.username, bean.password)
        is HttpBean -> json.put("type", "http").credentials(bean.username, bean.password)
            .apply { if (bean.tls) put("tls", tls("", false)) }
        is ShadowsocksBean -> json.put("type", "shadowsocks").put("method", bean.method).put("password", bean.password)
            .apply {
                // The plugin string splits at its first ';'. "obfs-local;obfs=http" gives plugin
                // obfs-local with options obfs=http, and a string without ';' gets empty options.
                if (bean.plugin.isNotBlank()) put("plugin", bean.plugin.substringBefore(';')).put("plugin_opts", bean.plugin.substringAfter(';', ""))
            }
        is StandardV2RayBean -> {
            when (bean) {
                is VMessBean -> json.put("type", "vmess").put("uuid", bean.uuid).put("alter_id", bean.alterId).put("security", bean.encryption)
                is VLESSBean -> json.put("type", "vless").put("uuid", bean.uuid).putOpt("flow", bean.flow.ifBlank { null })
                is TrojanBean -> json.put("type", "trojan").put("password", bean.password)
            }
            // reality is TLS plus a reality block; utls is added only when a fingerprint is given.
            if (bean.security == "tls" || bean.security == "reality") {
                val tls = tls(bean.sni, bean.allowInsecure, bean.alpn)
                if (bean.fingerprint.isNotBlank()) tls.put("utls", JSONObject().put("enabled", true).put("fingerprint", bean.fingerprint))
                if (bean.security == "reality") {
                    tls.put("reality", JSONObject().put("enabled", true).put("public_key", bean.realityPublicKey).put("short_id", bean.realityShortId))
                }
                json.put("tls", tls)
            }
            // tcp needs no transport. For grpc the path field is sent as service_name, for the
            // other types as path, and a blank path or host is left out.
            if (bean.type != "tcp") {
                json.put("transport", JSONObject().put("type", bean.type)
                    .putOpt(if (bean.type == "grpc") "service_name" else "path", bean.path.ifBlank { null })
                    .putOpt("host", bean.host.ifBlank { null }))
            }
        }
        is HysteriaBean -> json.put("type", "hysteria2").put("password", bean.auth)
            .putOpt("server_ports", bean.serverPorts.ifBlank { null })
            .putOpt("obfs", bean.obfsPassword.ifBlank { null }?.let { JSONObject().put("type", "salamander").put("password", it) })
            .put("tls", tls(bean.sni, bean.allowInsecure))
        is TuicBean -> json.put("type", "tuic").put("uuid", bean.uuid).put("password", bean.password)
            .put("congestion_control", bean.congestionControl).put("udp_relay_mode", bean.udpRelayMode)
            .put("tls", tls(bean.sni, bean.allowInsecure, bean.alpn).put("disable_sni", bean.disableSni))
        is WireGuardBean -> json.put("type", "wireguard").put("private_key", bean.privateKey)
            .put("peer_public_key", bean.peerPublicKey).putOpt("pre_shared_key", bean.preSharedKey.ifBlank { null })
            .put("local_address", JSONArray(bean.localAddress.split(',').map { it.trim() }.filter { it.isNotEmpty() }))
            .put("mtu", bean.mtu)
            .putOpt("reserved", bean.reserved.ifBlank { null }?.let { r -> JSONArray(r.split(',').map { it.trim().toInt() }) })
        is SSHBean -> json.put("type", "ssh").put("user", bean.username).putOpt("password", bean.password.ifBlank { null })
            .putOpt("private_key", bean.privateKey.ifBlank { null })
        is ShadowTLSBean -> json.put("type", "shadowtls").put("version", bean.version).put("password", bean.password)
            .put("tls", tls(bean.sni, false))
        is AnyTLSBean -> json.put("type", "anytls").put("password", bean.password).put("tls", tls(bean.sni, bean.allowInsecure))
        is NaiveBean -> json.put("type", "naive").credentials(bean.username, bean.password)
        is MieruBean -> json.put("type", "mieru").credentials(bean.username, bean.password)
        is JuicityBean -> json.put("type", "juicity").put("uuid", bean.uuid).put("password", bean.password)
            .put("tls", tls(bean.sni, bean.allowInsecure))
        is TrojanGoBean -> json.put("type", "trojan-go").put("password", bean.password).put("tls", tls(bean.sni, false))
        else -> json.put("type", bean.protocolName().lowercase())
    }
    // The tag is left to addOutbound, so a chain member and a standalone profile get the same JSON
    // under different tags.
    return json
}
