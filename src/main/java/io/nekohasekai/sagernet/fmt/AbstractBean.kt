/*
 * AbstractBean: the base of every profile bean (one bean per proxy protocol). A bean holds a
 * profile's settings; ProxyEntity stores it by Java serialization.
 */
package io.nekohasekai.sagernet.fmt

/** Base of all profile beans: a name and the server's address and port. */
abstract class AbstractBean : java.io.Serializable {

    var name: String = ""
    var serverAddress: String = "127.0.0.1"
    var serverPort: Int = 1080

    /** JSON that the core merges into this profile's outbound, and into its whole config. */
    var customOutboundJson: String = ""
    var customConfigJson: String = ""

    /** The profile's name, or its address when the name is blank. */
    open fun displayName(): String = name.ifBlank { displayAddress() }

    /** `host:port`, with an IPv6 host in brackets. */
    open fun displayAddress(): String = "${bracketHost(serverAddress)}:$serverPort"

    /** The protocol's display name, such as "VLESS" or "Custom config". */
    abstract fun protocolName(): String

    companion object { private const val serialVersionUID = 1L }
}

/** The host as it stands before `:port`: a bare IPv6 address in brackets. */
internal fun bracketHost(host: String): String = if (':' in host && !host.startsWith("[")) "[$host]" else host
