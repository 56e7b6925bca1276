/*
 * Holds four no-argument callbacks so a screen receives its user actions as one value.
 */
package top.eldevio.mikubox.ui.page.logs

data class LogcatScreenCallbacks(
    val onOpenMenu: () -> Unit,
    val onRefresh: () -> Unit,
    val onSendLog: () -> Unit,
    val onClearLog: () -> Unit,
)
