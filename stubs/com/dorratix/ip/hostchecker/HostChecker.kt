/*
 * Stands in for the host checker activity, which the tools page lists (ToolsScreen in
 * top/eldevio/mikubox/ui/page/tools/StunScreen.kt). The first commit has no such file; its screen
 * is HostCheckerScreen. This class is not declared in the manifest, so opening the tool shows the
 * page's "not available" notice; the real activity replaces this file.
 */
package com.dorratix.ip.hostchecker

import io.nekohasekai.sagernet.ui.ThemedActivity

class HostChecker : ThemedActivity()
