/*
 * One Function0 type serves all three page callbacks, chosen by kind. Case 1 puts the IP from the
 * current uiState on the clipboard as a labelled plain-text clip and confirms with a toast.
 */
package com.dorratix.hostpotproxy.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import top.uwu.mikubox.R

/** UI actions of [ProxySettings]: 0 toggles the proxy, 1 copies the local IP, anything else closes the screen. */
internal class ProxySettingsAction(
    private val settings: ProxySettings,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> settings.toggleProxy()
            1 -> {
                val ip = settings.uiState.localIp
                val clipboard = settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(settings.getString(R.string.proxy_ip_label), ip))
                Toast.makeText(settings, R.string.ip_copied_toast, Toast.LENGTH_SHORT).show()
            }
            else -> settings.finish()
        }
    }
}
