/*
 * Forwards each activity result, with the stored fragment, to a SettingsFragment handler picked by
 * id.
 */
package io.nekohasekai.sagernet.ui

import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/* synthetic class */
class SettingsFragmentLambda91(private val fragment: SettingsFragment, private val classId: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(p0: Any?) {
        return when(classId) {
            // Id 0 lets a null Uri through to lambda80; id 1 casts to ActivityResult, and other
            // ids cast to Boolean.
            0 -> SettingsFragment.lambda80(fragment, p0 as Uri?)
            1 -> SettingsFragment.lambda81(fragment, p0 as ActivityResult)
            else -> SettingsFragment.lambda82(fragment, p0 as Boolean)
        }
    }
}
