/*
 * Feeds one untyped argument to a fragment callback, casting it to the type that callback needs.
 */
package io.nekohasekai.sagernet.ui

import io.nekohasekai.sagernet.database.ProxyEntity

class ConfigurationProfileCallback(
    private val fragment: ConfigurationFragment,
    private val kind: Int,
) : Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? = when (kind) {
    // Kind 0 expects a String search query; kinds 1 to 3 and any other kind expect a ProxyEntity,
    // so a value of another type, or null, fails the cast.
    0 -> ConfigurationFragment.onSearch(fragment, value as String)
    1 -> ConfigurationFragment.onSelectProfile(fragment, value as ProxyEntity)
    2 -> ConfigurationFragment.onEditProfile(fragment, value as ProxyEntity)
    3 -> ConfigurationFragment.onShareProfile(fragment, value as ProxyEntity)
    else -> ConfigurationFragment.onDeleteProfile(fragment, value as ProxyEntity)
  }
}
