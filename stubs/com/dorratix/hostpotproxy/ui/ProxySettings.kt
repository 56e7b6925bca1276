/*
 * Stands in for the hotspot proxy activity, which the tools page lists (ToolsScreen in
 * top/eldevio/mikubox/ui/page/tools/StunScreen.kt). Its source,
 * src/main/java/com/dorratix/hostpotproxy/ui/ProxySettings.kt, is kept out of the build: it needs
 * the hotspot proxy server and service (ProxyServer, ProxyService, IProxyControl), which the first
 * commit lacks. This class is not declared in the manifest, so opening the tool shows the page's
 * "not available" notice; the real activity replaces this file.
 */
package com.dorratix.hostpotproxy.ui

import io.nekohasekai.sagernet.ui.ThemedActivity

class ProxySettings : ThemedActivity()
