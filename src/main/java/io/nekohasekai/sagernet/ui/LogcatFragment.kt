/*
 * Shows the app's recent log in a Compose screen and lets the user refresh, share or clear it. Log
 * reads and clears run on a background dispatcher, and their results are written back on the main
 * dispatcher. Writing the Compose state field redraws the screen.
 */
package io.nekohasekai.sagernet.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ktx.snackbar
import java.io.File
import libcore.Libcore
import moe.landaro.nb4a.utils.SendLog
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.logs.LogcatScreen
import top.eldevio.mikubox.ui.page.logs.LogcatScreenCallbacks

class LogcatFragment : ToolbarFragment() {

    /**
     * Compose-observable state passed to LogcatScreen, so assigning a new list redraws the screen;
     * it is only assigned inside onMainDispatcher blocks.
     */
    private var logLines: List<String> by mutableStateOf(emptyList())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The load starts before the view exists, so the screen first draws an empty list and
        // fills in once the background read finishes.
        reloadSession()
        return mikuComposeView {
            LogcatScreen(
                list = logLines,
                callbacks = LogcatScreenCallbacks(
                    onOpenMenu = {
                        (activity as? NavigationHost)?.showNavigationSheet()
                            ?: activity?.onBackPressedDispatcher?.onBackPressed()
                    },
                    onRefresh = { reloadSession() },
                    onSendLog = {
                        val ctx = requireContext()
                        runOnDefaultDispatcher { SendLog.sendLog(ctx, "NB4A") }
                    },
                    onClearLog = { clearLog() },
                ),
            )
        }
    }

    private fun reloadSession() {
        runOnDefaultDispatcher {
            val content = try {
                // Any failure while reading or decoding falls back to empty text rather than
                // reaching the UI.
                SendLog.getNekoLog(50 * 1024L).toString(Charsets.UTF_8)
            } catch (_: Throwable) {
                ""
            }
            // Blank lines are dropped, so empty text, whose lines() result is one empty string,
            // becomes an empty list.
            val lines = content.lines().filter { it.isNotEmpty() }
            onMainDispatcher { logLines = lines }
        }
    }

    private fun clearLog() {
        runOnDefaultDispatcher {
            try {
                Libcore.nekoLogClear()
                // The system log is cleared too where its logcat binary exists (on a device).
                if (File("/system/bin/logcat").canExecute()) Runtime.getRuntime().exec("/system/bin/logcat -c")
            } catch (e: Exception) {
                // On failure the current list stays as it was and only the error message is shown.
                onMainDispatcher { snackbar(e.readableMessage).show() }
                return@runOnDefaultDispatcher
            }
            // Reached only when the clear calls returned without throwing.
            onMainDispatcher { logLines = emptyList() }
        }
    }
}
