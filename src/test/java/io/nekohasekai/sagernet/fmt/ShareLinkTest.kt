package io.nekohasekai.sagernet.fmt

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** Share links: each family read and written back, a subscription body read, link-less types refused. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {

    private val vmessJson = """{"v":"2","ps":"VMess WS","add":"example.com","port":443,"id":"b831381d-6324-4d53-ad4f-8cda48b30811",""" +
        """"aid":"0","net":"ws","host":"cdn.example.com","path":"/vm","tls":"tls","sni":"cdn.example.com"}"""

    /** One link per family, each in the compact form that toStdLink(true) writes. */
    private val links = listOf(
        "vless://b831381d-6324-4d53-ad4f-8cda48b30811@example.com:443?flow=xtls-rprx-vision&security=reality" +
            "&sni=www.microsoft.com&fp=chrome&pbk=Z84J2IelR9ch3k8VtlVhhs5ycBUlXA7wHBWcBrjqnAw&sid=6ba85179e30d4fc2#VLESS%20Reality",
        "vmess://" + Base64.getEncoder().encodeToString(vmessJson.toByteArray()),
        "ss://Y2hhY2hhMjAtaWV0Zi1wb2x5MTMwNTpwYXNz@1.2.3.4:8388/?plugin=obfs-local%3Bobfs%3Dhttp%3Bobfs-host%3Dexample.com#SS",
        "trojan://p%40ss@[2001:db8::1]:443?type=grpc&serviceName=tun&sni=example.com&allowInsecure=1#Trojan",
        "hysteria2://secret@example.com:443,5000-6000/?obfs=salamander&obfs-password=cry&sni=example.com&insecure=1#HY2",
        "tuic://b831381d-6324-4d53-ad4f-8cda48b30811:pw@example.com:443?congestion_control=bbr&alpn=h3&sni=example.com&allow_insecure=1#TUIC",
        "anytls://pw@example.com:443/?sni=example.com&insecure=1#AnyTLS",
        "wireguard://yAnz5TF%2BlXXJte14tji3zlMNq%2Bhd2rYUIgJBgB3fBmk%3D@162.159.192.1:2408" +
            "?publickey=bmXOC%2BF1FxEMF9dyiK2H5%2F1SUtzH0JuVo51h2wPfgyo%3D&address=172.16.0.2%2F32&mtu=1280&reserved=1%2C2%2C3#WARP",
        "socks5://user:pass@127.0.0.1:1080#SOCKS",
        "https://user:pass@proxy.example.com:8443#HTTPS",
        "ssh://root:pw@example.com:2222#SSH",
        "naive+https://user:pass@example.com:443?extra-headers=X-Token%3A%20abc#Naive",
        "mierus://baozi:manlianpenfen@1.2.3.4?profile=default&port=6666&protocol=TCP&multiplexing=MULTIPLEXING_HIGH",
        "juicity://b831381d-6324-4d53-ad4f-8cda48b30811:pw@example.com:443?sni=example.com&allow_insecure=1#Juicity",
        "trojan-go://pw@example.com:443/?sni=example.com&type=ws&host=example.com&path=%2Fgo&encryption=ss%3Baes-128-gcm%3Bsspw#Trojan-Go",
    )

    private fun vmessFields(link: String): Map<String, String> =
        JSONObject(String(Base64.getDecoder().decode(link.removePrefix("vmess://")))).let { j ->
            j.keys().asSequence().associateWith { j.optString(it) }
        }

    @Test
    fun eachFamilyRoundTrips() {
        for (link in links) {
            val bean = parseShareLink(link)
            val compact = bean.toStdLink(compact = true)
            if (bean is VMessBean) assertEquals(vmessFields(link), vmessFields(compact)) else assertEquals(link, compact)
            // The full form carries the same profile.
            assertEquals(link, compact, parseShareLink(bean.toStdLink()).toStdLink(compact = true))
        }
    }

    @Test
    fun subscriptionBodyInBase64SkipsBadLines() {
        val body = listOf(links[0], "", "not a link", "unknown://x@y:1", "vless://@:443", links[2]).joinToString("\r\n")
        val beans = parseShareLinks(Base64.getUrlEncoder().withoutPadding().encodeToString(body.toByteArray()))
        assertEquals(listOf("VLESS Reality", "SS"), beans.map { it.displayName() })
    }

    @Test
    fun typesWithoutLinkThrow() {
        for (bean in listOf(ConfigBean(), ChainBean(), ShadowTLSBean())) {
            assertThrows(UnsupportedOperationException::class.java) { bean.toStdLink() }
        }
    }
}
