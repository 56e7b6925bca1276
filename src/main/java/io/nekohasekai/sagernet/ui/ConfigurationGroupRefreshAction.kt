/*
 * Wraps a ConfigurationFragment.GroupFragment action as a no-argument function: kind 0 reloads its profiles, any other
 * kind refreshes its adapter.
 */
package io.nekohasekai.sagernet.ui

class ConfigurationGroupRefreshAction(
    private val fragment: ConfigurationFragment.GroupFragment,
    private val kind: Int,
) : Function0<Any> {
  override fun invoke(): Any = when (kind) {
    0 -> ConfigurationFragment.GroupFragment.reloadProfiles(fragment)
    else -> ConfigurationFragment.GroupFragment.refreshAdapter(fragment)
  }
}
