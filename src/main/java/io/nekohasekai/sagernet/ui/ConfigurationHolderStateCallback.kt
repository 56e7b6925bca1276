/*
 * Adapts an integer callback to the configuration holder, forwarding the value as either a
 * selection change or a status change.
 */
package io.nekohasekai.sagernet.ui

class ConfigurationHolderStateCallback(
    private val holder: ConfigurationFragment.GroupFragment.ConfigurationHolder,
    private val kind: Int,
) : Function1<Int, Any> {
  override fun invoke(value: Int): Any = when (kind) {
    // Only kind 0 means selection; every other kind is treated as status.
    0 -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onSelectedChanged(holder, value)
    else -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onStatusChanged(holder, value)
  }
}
