/*
 * Handles clicks inside a bottom sheet opened for one configuration holder, passing the sheet, a
 * context and the holder along with the clicked view.
 */
package io.nekohasekai.sagernet.ui

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class ConfigurationHolderSheetClickListener(
    private val dialog: BottomSheetDialog,
    private val context: Context,
    private val holder: ConfigurationFragment.GroupFragment.ConfigurationHolder,
    private val kind: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      // Kind 0 copies; any other kind shows a QR code, and both get the same four arguments.
      0 -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onCopyClick(dialog, context, holder, view)
      else -> ConfigurationFragment.GroupFragment.ConfigurationHolder.onShowQrClick(dialog, context, holder, view)
    }
  }
}
