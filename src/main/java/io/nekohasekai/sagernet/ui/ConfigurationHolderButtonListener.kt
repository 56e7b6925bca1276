/*
 * Handles the edit, share, delete and copy-link buttons of one profile row, keeping the captured
 * value untyped so one class can hold an entity or a link string.
 */
package io.nekohasekai.sagernet.ui

import android.view.View
import io.nekohasekai.sagernet.database.ProxyEntity

/**
 * Kinds 0 to 2 need target to be a ProxyEntity; kind 3 and above need a String, or the cast
 * in onClick fails.
 */
class ConfigurationHolderButtonListener(
    private val fragment: ConfigurationFragment.GroupFragment,
    private val target: Any?,
    private val kind: Int,
) : View.OnClickListener {

  /**
   * Shortcut for the share button: it takes the entity first and fixes kind at 1.
   */
  constructor(entity: ProxyEntity, fragment: ConfigurationFragment.GroupFragment) : this(fragment, entity, 1)

  override fun onClick(view: View) {
    when (kind) {
      0 -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onEditClick(target as ProxyEntity, fragment, view)
      1 -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onShareClick(target as ProxyEntity, fragment, view)
      2 -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onDeleteClick(target as ProxyEntity, fragment, view)
      else -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onCopyLinkClick(fragment, target as String, view)
    }
  }
}
