/*
 * Turns one of five fragment actions into a no-argument function, chosen once by kind.
 */
package io.nekohasekai.sagernet.ui

class ConfigurationListAction(
    private val fragment: ConfigurationFragment,
    private val kind: Int,
) : Function0<Any> {
  override fun invoke(): Any = when (kind) {
    // Kinds 0 to 3 refresh groups, reload profiles, scroll to the selection or clear traffic
    // stats; anything else removes unavailable profiles.
    0 -> ConfigurationFragment.refreshGroups(fragment)
    1 -> ConfigurationFragment.reloadProfiles(fragment)
    2 -> ConfigurationFragment.scrollToSelected(fragment)
    3 -> ConfigurationFragment.clearTrafficStats(fragment)
    else -> ConfigurationFragment.removeUnavailable(fragment)
  }
}
