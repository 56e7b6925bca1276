/*
 * Wraps a cancel action for the test dialog as a no-argument function that forwards its four
 * captured values to ConfigurationFragment.
 */
package io.nekohasekai.sagernet.ui

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Job

class ConnectionTestCancelAction(
    private val dialog: ConfigurationFragment.TestDialog,
    private val alertDialog: AlertDialog,
    private val job: Job,
    private val list: ArrayList<*>,
    private val kind: Int,
) : Function0<Any> {
  override fun invoke(): Any = when (kind) {
    // Kind 0 cancels a ping test; every other kind cancels a URL test.
    0 -> ConfigurationFragment.cancelPingTest(dialog, alertDialog, job,
        list)
    else -> ConfigurationFragment.cancelUrlTest(dialog, alertDialog, job,
        list)
  }
}
