/*
 * Bundles the test dialog, its alert dialog, the group and the fragment into a no-argument
 * function that completes a test through ConfigurationFragment.
 */
package io.nekohasekai.sagernet.ui

import androidx.appcompat.app.AlertDialog
import io.nekohasekai.sagernet.database.ProxyGroup

class ConnectionTestFinishAction(
    private val dialog: ConfigurationFragment.TestDialog,
    private val alertDialog: AlertDialog,
    private val group: ProxyGroup,
    private val fragment: ConfigurationFragment,
    private val kind: Int,
) : Function0<Any> {
  override fun invoke(): Any = when (kind) {
    // Kind 0 picks the ping-test finish handler; any other value picks the URL-test one, so only 0
    // is special.
    0 -> ConfigurationFragment.finishPingTest(dialog, alertDialog, group,
        fragment)
    else -> ConfigurationFragment.finishUrlTest(dialog, alertDialog, group,
        fragment)
  }
}
