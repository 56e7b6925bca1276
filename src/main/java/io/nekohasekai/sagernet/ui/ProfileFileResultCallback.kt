/*
 * Receives the optional Uri from an activity result and hands it to the fragment's export or
 * import handler.
 */
package io.nekohasekai.sagernet.ui

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

class ProfileFileResultCallback(
  private val fragment: ConfigurationFragment,
  private val kind: Int,
) : ActivityResultCallback<Uri?> {
  override fun onActivityResult(uri: Uri?) {
    when (kind) {
      // Only kind 1 exports; 0 or any other kind imports, and a null Uri is passed on as it is.
      1 -> ConfigurationFragment.onExportResult(fragment, uri)
      else -> ConfigurationFragment.onImportResult(fragment, uri)
    }
  }
}
