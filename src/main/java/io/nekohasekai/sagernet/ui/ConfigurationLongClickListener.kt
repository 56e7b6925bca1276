/*
 * Forwards every long click to ConfigurationFragment and returns its answer as whether the click
 * was consumed.
 */
package io.nekohasekai.sagernet.ui

import android.view.View

class ConfigurationLongClickListener : View.OnLongClickListener {
  override fun onLongClick(view: View): Boolean = ConfigurationFragment.consumeLongClick(view)
}
