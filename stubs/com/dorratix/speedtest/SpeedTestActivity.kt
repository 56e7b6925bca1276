/*
 * Stands in for the speed test activity, which the tools page lists (ToolsScreen in
 * top/eldevio/mikubox/ui/page/tools/StunScreen.kt). The first commit has no such file, only its
 * screen SpeedTestScreen and the helpers in src/main/java/com/dorratix/speedtest/ (kept out of the
 * build). This class is not declared in the manifest, so opening the tool shows the page's "not
 * available" notice; the real activity replaces this file.
 */
package com.dorratix.speedtest

import io.nekohasekai.sagernet.ui.ThemedActivity

class SpeedTestActivity : ThemedActivity()
