/*
 * The application object for code that has no Context of its own, and the full restart that
 * brings the program back after its data was replaced.
 */
package io.nekohasekai.sagernet.ktx

import android.content.Context
import android.content.Intent
import io.nekohasekai.sagernet.SagerNet

/** The running application. */
val app: SagerNet get() = SagerNet.application

/**
 * Restarts the program's task: clears every activity of the app and starts the launcher's entry
 * (MainActivity) afresh, so each page reads the settings and databases again.
 */
fun triggerFullRestart(context: Context) {
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(intent)
}
