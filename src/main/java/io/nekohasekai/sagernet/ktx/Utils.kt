/*
 * Small helpers the pages share: error text, snackbars through the main activity, dialogs and
 * the system file picker.
 */
package io.nekohasekai.sagernet.ktx

import android.content.ActivityNotFoundException
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import io.nekohasekai.sagernet.ui.MainActivity
import top.uwu.mikubox.R

/** The message of an error for a person to read, falling back to its class name. */
val Throwable.readableMessage: String
    get() = localizedMessage?.takeIf { it.isNotBlank() } ?: javaClass.simpleName

fun Fragment.snackbar(text: CharSequence): Snackbar = (requireActivity() as MainActivity).snackbar(text)

fun Fragment.snackbar(@StringRes textId: Int): Snackbar = snackbar(getText(textId))

/** Shows the dialog even after the state is saved, when a plain show() would throw. */
fun DialogFragment.showAllowingStateLoss(manager: FragmentManager) {
    manager.beginTransaction().add(this, null).commitAllowingStateLoss()
}

/** Opens the system file picker or creator, telling the user when the device has none. */
fun Fragment.startFilesForResult(launcher: ActivityResultLauncher<String>, input: String) {
    try {
        launcher.launch(input)
    } catch (e: ActivityNotFoundException) {
        snackbar(R.string.file_manager_missing).show()
    }
}
