/*
 * Stands in for the STUN / NAT test activity, which the tools page lists (ToolsScreen in
 * top/eldevio/mikubox/ui/page/tools/StunScreen.kt). The first commit has no such file; its screen
 * is StunScreen, its test is the native core's. This class is not declared in the manifest, so
 * opening the tool shows the page's "not available" notice; the real activity replaces this file.
 */
package io.nekohasekai.sagernet.ui

class StunActivity : ThemedActivity()
