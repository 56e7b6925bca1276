/*
 * Small helpers the pages share: error text, snackbars through the main activity, dialogs, the
 * system file picker, web pages, the reload or restart offer after a change and indented JSON text.
 */
package io.nekohasekai.sagernet.ktx

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ui.MainActivity
import org.json.JSONObject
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

/** Opens [url] in a custom tab of the browser; a device without a browser only logs it. */
fun Context.launchCustomTab(url: String) {
    try {
        CustomTabsIntent.Builder().build().apply { intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }.launchUrl(this, Uri.parse(url))
    } catch (e: ActivityNotFoundException) {
        Logs.w(e)
    }
}

/**
 * Offers to reload the running proxy service after a setting or rule changed, so that it builds
 * its configuration again; a stopped service reads the stored values at its next start.
 */
fun Fragment.needReload() {
    if (!DataStore.serviceState.started) return
    snackbar(R.string.reload_service).setAction(R.string.reload) { SagerNet.reloadService() }.show()
}

/** Offers the full restart that a change needs (triggerFullRestart), reloading a running service. */
fun Fragment.needRestart() {
    val context = requireContext()
    snackbar(R.string.restart_app).setAction(R.string.restart) {
        SagerNet.reloadService()
        triggerFullRestart(context)
    }.show()
}

/** A dialog that shows [message] with an OK button; show it with [tryToShow]. */
fun Fragment.alert(message: String): AlertDialog.Builder =
    MaterialAlertDialogBuilder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null)

/** Shows the dialog, logging instead of failing when the window has gone (e.g. the page closed). */
fun AlertDialog.Builder.tryToShow() {
    try {
        show()
    } catch (e: Exception) {
        Logs.w(e)
    }
}

/** The object as JSON text indented by two spaces. */
fun JSONObject.toStringPretty(): String = toString(2)
