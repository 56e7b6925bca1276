/*
 * Routes a click on a configuration holder's view either to its item handler or to
 * ConfigurationHolderBindListener.
 */
package io.nekohasekai.sagernet.ui

import android.view.View

class ConfigurationHolderClickListener(
    private val holder: ConfigurationFragment.GroupFragment.ConfigurationHolder,
    private val kind: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      // Kind 0 handles an item click; any other kind goes to the bind listener.
      0 -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onItemClick(holder, view)
      else -> ConfigurationHolderBindListener.onClick(holder, view)
    }
  }
}
