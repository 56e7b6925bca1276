/*
 * Forwards each activity result of the settings page (the picked banner image, the crop result,
 * the location permission answer), with the stored fragment, to a SettingsFragment handler picked
 * by id.
 */
package io.nekohasekai.sagernet.ui

import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/* synthetic class */
class SettingsFragmentResultCallback(private val fragment: SettingsFragment, private val classId: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        return when(classId) {
            // Id 0 lets a null Uri through to lambda80; id 1 casts to ActivityResult, and other
            // ids cast to Boolean.
            0 -> SettingsFragment.lambda80(fragment, result as Uri?)
            1 -> SettingsFragment.lambda81(fragment, result as ActivityResult)
            else -> SettingsFragment.lambda82(fragment, result as Boolean)
        }
    }
}
