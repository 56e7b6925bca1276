/*
 * Routes clicks from several views to ConfigurationFragment handlers, and the kind fixed at
 * construction decides which one handler an instance calls.
 */
package io.nekohasekai.sagernet.ui

import android.view.View

class ConfigurationToolbarClickListener(
  private val fragment: ConfigurationFragment,
  private val kind: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
    // Kinds 0 to 5 map to toolbar, search, add, scan, import and test; 6 or any unlisted value
    // sorts.
    when (kind) {
      0 -> ConfigurationFragment.onToolbarClick(fragment, view)
      1 -> ConfigurationFragment.onSearchClick(fragment, view)
      2 -> ConfigurationFragment.onAddClick(fragment, view)
      3 -> ConfigurationFragment.onScanClick(fragment, view)
      4 -> ConfigurationFragment.onImportClick(fragment, view)
      5 -> ConfigurationFragment.onTestClick(fragment, view)
      else -> ConfigurationFragment.onSortClick(fragment, view)
    }
  }
}
