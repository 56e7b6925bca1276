/*
 * The profile beans, one per proxy protocol. Each holds the fields that the protocol's share
 * link carries (see ShareLinks.kt); the link-less types hold what they need to run.
 */
package io.nekohasekai.sagernet.fmt

/** Transport and TLS fields shared by the V2Ray-style protocols (VLESS, VMess, Trojan). */
abstract class StandardV2RayBean : AbstractBean() {
    /** Transport: tcp, ws, grpc, http, httpupgrade, xhttp, kcp, quic. */
    var type: String = "tcp"
    /** Header type of tcp/kcp/quic ("none", "http", ...). */
    var headerType: String = "none"
    /** Host header of ws/http/httpupgrade/xhttp. */
    var host: String = ""
    /** Path of ws/http/httpupgrade/xhttp, or the gRPC service name. */
    var path: String = ""
    /** none, tls or reality. */
    var security: String = "none"
    var sni: String = ""
    /** Comma-separated ALPN list. */
    var alpn: String = ""
    /** uTLS fingerprint (`fp`). */
    var fingerprint: String = ""
    var allowInsecure: Boolean = false
    /** REALITY public key (`pbk`). */
    var realityPublicKey: String = ""
    /** REALITY short id (`sid`). */
    var realityShortId: String = ""

    companion object { private const val serialVersionUID = 1L }
}

class VLESSBean : StandardV2RayBean() {
    var uuid: String = ""
    /** XTLS flow, such as xtls-rprx-vision. */
    var flow: String = ""
    override fun protocolName() = "VLESS"
    companion object { private const val serialVersionUID = 1L }
}

class VMessBean : StandardV2RayBean() {
    var uuid: String = ""
    var alterId: Int = 0
    /** Body cipher (`scy`). */
    var encryption: String = "auto"
    override fun protocolName() = "VMess"
    companion object { private const val serialVersionUID = 1L }
}

class TrojanBean : StandardV2RayBean() {
    var password: String = ""
    init { security = "tls" }
    override fun protocolName() = "Trojan"
    companion object { private const val serialVersionUID = 1L }
}

class ShadowsocksBean : AbstractBean() {
    var method: String = "aes-256-gcm"
    var password: String = ""
    /** SIP003 plugin with its options, e.g. `obfs-local;obfs=http;obfs-host=example.com`. */
    var plugin: String = ""
    override fun protocolName() = "Shadowsocks"
    companion object { private const val serialVersionUID = 1L }
}

/** Hysteria 2. */
class HysteriaBean : AbstractBean() {
    var auth: String = ""
    /** Port-hopping ports such as `443,5000-6000`; blank for the single [serverPort]. */
    var serverPorts: String = ""
    /** Salamander obfuscation password; blank for none. */
    var obfsPassword: String = ""
    var sni: String = ""
    var allowInsecure: Boolean = false
    var pinSHA256: String = ""
    init { serverPort = 443 }
    override fun protocolName() = "Hysteria2"
    companion object { private const val serialVersionUID = 1L }
}

/** TUIC v5. */
class TuicBean : AbstractBean() {
    var uuid: String = ""
    var password: String = ""
    var congestionControl: String = "cubic"
    var udpRelayMode: String = "native"
    var alpn: String = ""
    var sni: String = ""
    var allowInsecure: Boolean = false
    var disableSni: Boolean = false
    override fun protocolName() = "TUIC"
    companion object { private const val serialVersionUID = 1L }
}

class AnyTLSBean : AbstractBean() {
    var password: String = ""
    var sni: String = ""
    var allowInsecure: Boolean = false
    override fun protocolName() = "AnyTLS"
    companion object { private const val serialVersionUID = 1L }
}

/** ShadowTLS (no share link). */
class ShadowTLSBean : AbstractBean() {
    /** Protocol version: 1, 2 or 3. */
    var version: Int = 3
    var password: String = ""
    var sni: String = ""
    override fun protocolName() = "ShadowTLS"
    companion object { private const val serialVersionUID = 1L }
}

class WireGuardBean : AbstractBean() {
    var privateKey: String = ""
    var peerPublicKey: String = ""
    var preSharedKey: String = ""
    /** Comma-separated local addresses (CIDR). */
    var localAddress: String = ""
    var mtu: Int = 1420
    /** Reserved bytes, comma-separated, such as `1,2,3`. */
    var reserved: String = ""
    override fun protocolName() = "WireGuard"
    companion object { private const val serialVersionUID = 1L }
}

class SOCKSBean : AbstractBean() {
    /** "4", "4a" or "5". */
    var version: String = "5"
    var username: String = ""
    var password: String = ""
    override fun protocolName() = "SOCKS"
    companion object { private const val serialVersionUID = 1L }
}

class HttpBean : AbstractBean() {
    var username: String = ""
    var password: String = ""
    /** HTTPS proxy when true. */
    var tls: Boolean = false
    override fun protocolName() = if (tls) "HTTPS" else "HTTP"
    companion object { private const val serialVersionUID = 1L }
}

class SSHBean : AbstractBean() {
    var username: String = ""
    var password: String = ""
    /** PEM private key for key authentication (not carried by the link). */
    var privateKey: String = ""
    init { serverPort = 22 }
    override fun protocolName() = "SSH"
    companion object { private const val serialVersionUID = 1L }
}

class NaiveBean : AbstractBean() {
    /** "https" or "quic". */
    var proto: String = "https"
    var username: String = ""
    var password: String = ""
    /** Extra request headers, `Name: value` lines joined by CRLF. */
    var extraHeaders: String = ""
    init { serverPort = 443 }
    override fun protocolName() = "Naive"
    companion object { private const val serialVersionUID = 1L }
}

class MieruBean : AbstractBean() {
    var username: String = ""
    var password: String = ""
    /** "TCP" or "UDP". */
    var protocol: String = "TCP"
    /** MULTIPLEXING_OFF/LOW/MIDDLE/HIGH; blank for the default. */
    var multiplexing: String = ""
    override fun protocolName() = "Mieru"
    companion object { private const val serialVersionUID = 1L }
}

class JuicityBean : AbstractBean() {
    var uuid: String = ""
    var password: String = ""
    var congestionControl: String = "bbr"
    var sni: String = ""
    var allowInsecure: Boolean = false
    var pinnedCertChainSha256: String = ""
    override fun protocolName() = "Juicity"
    companion object { private const val serialVersionUID = 1L }
}

class TrojanGoBean : AbstractBean() {
    var password: String = ""
    var sni: String = ""
    /** "original" or "ws". */
    var type: String = "original"
    var host: String = ""
    var path: String = ""
    /** Extra encryption, such as `ss;aes-128-gcm;password`; blank for none. */
    var encryption: String = ""
    override fun protocolName() = "Trojan-Go"
    companion object { private const val serialVersionUID = 1L }
}

/** A custom configuration for the core, given as text (no share link). */
class ConfigBean : AbstractBean() {
    var config: String = ""
    override fun protocolName() = "Custom config"
    companion object { private const val serialVersionUID = 1L }
}

/** A chain of profiles, by id, traversed in order (no share link). */
class ChainBean : AbstractBean() {
    var proxies: List<Long> = emptyList()
    override fun protocolName() = "Chain"
    companion object { private const val serialVersionUID = 1L }
}
