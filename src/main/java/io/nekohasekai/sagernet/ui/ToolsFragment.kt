/*
 * Backs up and restores proxy profiles, groups, routing rules and key-value settings as a
 * versioned JSON file, and hosts the Compose tools screen whose callbacks start these actions.
 * Export turns each database row into Parcel bytes, encodes them as URL-safe Base64, and collects
 * the strings under "profiles", "groups", "rules" and "settings" beside "version" 1. The text is
 * then written either through a create-document picker, which reads it from pendingExportContent,
 * or to a cache file that is shared through a chooser. Import takes two steps: prepareImport
 * checks and parses a picked file, keeps it in pendingImportJson and publishes a candidate. The
 * confirm callback then stops the service, replaces the chosen tables in finishImport and restarts
 * the app.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ParcelizeBridge
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.preference.KeyValuePair
import io.nekohasekai.sagernet.database.preference.PublicDatabase
import io.nekohasekai.sagernet.ktx.Logs
import io.nekohasekai.sagernet.ktx.alert
import io.nekohasekai.sagernet.ktx.app
import io.nekohasekai.sagernet.ktx.readableMessage
import io.nekohasekai.sagernet.ktx.onMainDispatcher
import io.nekohasekai.sagernet.ktx.runOnDefaultDispatcher
import io.nekohasekai.sagernet.ktx.snackbar
import io.nekohasekai.sagernet.ktx.startFilesForResult
import io.nekohasekai.sagernet.ktx.toStringPretty
import io.nekohasekai.sagernet.ktx.triggerFullRestart
import io.nekohasekai.sagernet.ktx.tryToShow
import moe.landaro.nb4a.utils.Util
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.tools.BackupImportCandidate
import top.eldevio.mikubox.ui.page.tools.ToolsCallbacks
import top.eldevio.mikubox.ui.page.tools.ToolsScreen
import top.eldevio.mikubox.ui.page.tools.ToolsUiState

class ToolsFragment : ToolbarFragment() {

    /**
     * Held in Compose state, so each reassignment recomposes ToolsScreen. importCandidate lists
     * the sections found in a parsed backup and is cleared on confirm or cancel. isImporting stays
     * true while the confirmed import runs.
     */
    private var uiState by mutableStateOf(ToolsUiState(null, false))
    /**
     * Links prepareImport to the confirm callback. It is set only after a file passes validation,
     * and it is cleared on cancel and after an import ends, whether the import succeeded or
     * failed.
     */
    private var pendingImportJson: JSONObject? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = mikuComposeView {
        ToolsScreen(
            uiState,
            ToolsCallbacks(
                // navigation button
                {
                    // A local copy of the activity property lets the `is` check smart-cast it for
                    // the call below.
                    val activity = activity
                    if (activity is NavigationHost) {
                        activity.showNavigationSheet()
                    } else {
                        // Hosts that are not a NavigationHost get an ordinary back press. With no
                        // activity attached, nothing happens.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                },
                // open a tool activity, or the dashboard page in MainActivity
                { clazz ->
                    if (clazz == WebviewFragment::class.java) {
                        (activity as? MainActivity)?.displayFragmentWithId(R.id.nav_dashboard)
                    } else {
                        // Every class except WebviewFragment is launched as its own activity.
                        startActivity(Intent(requireContext(), clazz))
                    }
                },
                // export to a document
                { profiles, rules, settings ->
                    runOnDefaultDispatcher {
                        // The text is built off the main thread and kept in a field, because the
                        // CreateDocument callback only receives the target Uri. A second export
                        // started before the picker returns replaces this text.
                        pendingExportContent = doBackup(profiles, rules, settings)
                        onMainDispatcher {
                            // The timestamped file name is offered as the suggested document
                            // title.
                            startFilesForResult(exportSettings, backupFileName())
                        }
                    }
                },
                // share a backup file
                { profiles, rules, settings ->
                    runOnDefaultDispatcher {
                        val text = doBackup(profiles, rules, settings)
                        // Ensures the cache directory exists before the file is written. The
                        // FileProvider authority used below is the package name followed by
                        // ".cache".
                        app.cacheDir.mkdirs()
                        val cacheFile = File(app.cacheDir, backupFileName())
                        cacheFile.writeText(text)
                        onMainDispatcher {
                            startActivity(
                                Intent.createChooser(
                                    Intent(Intent.ACTION_SEND)
                                        .setType("application/json")
                                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        .putExtra(
                                            Intent.EXTRA_STREAM,
                                            FileProvider.getUriForFile(app, "${app.packageName}.cache", cacheFile),
                                        ),
                                    app.getString(androidx.appcompat.R.string.abc_shareactionprovider_share_with),
                                ),
                            )
                        }
                    }
                },
                // pick a backup to import
                { startFilesForResult(importFile, "*/*") },
                // confirm import
                confirmImport@{ profiles, rules, settings ->
                    val json = pendingImportJson ?: return@confirmImport
                    // The candidate is cleared before the work starts, so the same backup cannot
                    // be confirmed twice from the screen.
                    uiState = uiState.copy(importCandidate = null, isImporting = true)
                    // The service is stopped before its tables are replaced underneath it.
                    SagerNet.stopService()
                    runOnDefaultDispatcher {
                        try {
                            finishImport(json, profiles, rules, settings)
                            // The restart runs only when every requested section was restored. On
                            // any Throwable, the error is logged and shown instead, and the app
                            // keeps running.
                            triggerFullRestart(requireContext())
                        } catch (e: Throwable) {
                            Logs.w(e)
                            onMainDispatcher {
                                alert(e.readableMessage).tryToShow()
                            }
                        }
                        // Runs after both success and failure, so a failed import needs a fresh
                        // file pick before it can be retried.
                        pendingImportJson = null
                        onMainDispatcher { uiState = uiState.copy(isImporting = false) }
                    }
                },
                // cancel import
                {
                    pendingImportJson = null
                    uiState = uiState.copy(importCandidate = null)
                },
                // reset settings
                {
                    // Clears the whole configuration store, then restarts so that every component
                    // reloads the defaults.
                    DataStore.configurationStore.reset()
                    triggerFullRestart(requireContext())
                },
            ),
        )
    }

    private var pendingExportContent = ""
    /**
     * A null Uri means the user dismissed the picker, so nothing is written. A missing output
     * stream makes the `!!` throw, which the catch reports in a snackbar like any other write
     * error.
     */
    private val exportSettings = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { data ->
        if (data != null) {
            runOnDefaultDispatcher {
                try {
                    requireActivity().contentResolver.openOutputStream(data)!!
                        .bufferedWriter().use { it.write(pendingExportContent) }
                    onMainDispatcher {
                        snackbar(getString(R.string.action_export_msg)).show()
                    }
                } catch (e: Exception) {
                    Logs.w(e)
                    onMainDispatcher {
                        snackbar(e.readableMessage).show()
                    }
                }
            }
        }
    }

    private val importFile = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { file ->
        if (file != null) runOnDefaultDispatcher { prepareImport(file) }
    }

    /**
     * Produces names of the form mikubox_backup_yyyyMMdd_HHmmss.json. Locale.US keeps the digits
     * ASCII whatever the device language is.
     */
    private fun backupFileName(): String = "mikubox_backup_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        .format(Date()) + ".json"

    /**
     * "version" is always written. Each flag adds its own arrays, and groups travel with profiles.
     * For example, profiles alone yields the keys version, profiles and groups, while all three
     * flags false yields only version.
     */
    private fun doBackup(doProfiles: Boolean, doRules: Boolean, doSettings: Boolean): String {
        val backup = JSONObject()
        backup.put("version", 1)
        if (doProfiles) {
            val profiles = JSONArray()
            SagerDatabase.proxyDao.getAll().forEach { profiles.put(toBase64Str(it)) }
            backup.put("profiles", profiles)
            val groups = JSONArray()
            SagerDatabase.groupDao.allGroups().forEach { groups.put(toBase64Str(it)) }
            backup.put("groups", groups)
        }
        if (doRules) {
            val rules = JSONArray()
            SagerDatabase.rulesDao.allRules().forEach { rules.put(toBase64Str(it)) }
            backup.put("rules", rules)
        }
        if (doSettings) {
            val settings = JSONArray()
            PublicDatabase.kvPairDao.all().forEach { settings.put(toBase64Str(it)) }
            backup.put("settings", settings)
        }
        return backup.toStringPretty()
    }

    /**
     * The display name comes from the provider's DISPLAY_NAME column. If that is missing or blank,
     * the last path segment is used, cut after its last '/' and then after its first ':'. For
     * example, "primary:Download/b.json" becomes "b.json". With no name at all, the empty string
     * fails the extension check below.
     */
    private suspend fun prepareImport(uri: Uri) {
        val fileName = requireContext().contentResolver.query(uri, null, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        .let { index -> if (index >= 0) cursor.getString(index) else null }
                } else {
                    null
                }
            }
            ?.takeIf(String::isNotBlank)
            ?: uri.pathSegments.lastOrNull()?.substringAfterLast('/')?.substringAfter(':')
            ?: ""

        // The extension match ignores case, so "BACKUP.JSON" is accepted.
        if (!fileName.endsWith(".json", true)) {
            onMainDispatcher {
                snackbar(
                    getString(R.string.backup_not_file, fileName),
                ).show()
            }
            return
        }

        // A null input stream returns with no message. Read failures and malformed JSON both end
        // in the invalid-backup snackbar.
        val json = try {
            JSONObject(
                requireContext().contentResolver.openInputStream(uri)?.use { stream ->
                    stream.bufferedReader().readText()
                } ?: return,
            )
        } catch (e: Exception) {
            Logs.w(e)
            onMainDispatcher {
                snackbar(getString(R.string.invalid_backup_file)).show()
            }
            return
        }

        // A missing "version" reads as 0 and is rejected, as is any number other than 1.
        if (json.optInt("version", 0) != 1) {
            onMainDispatcher {
                snackbar(getString(R.string.invalid_backup_file)).show()
            }
            return
        }

        // Each flag records whether its key exists. The groups array is not checked here.
        val candidate = BackupImportCandidate(
            json.has("profiles"),
            json.has("rules"),
            json.has("settings"),
        )
        // Stored before the UI update is posted, so a confirm triggered by the new candidate
        // always finds the JSON.
        pendingImportJson = json
        onMainDispatcher { uiState = uiState.copy(importCandidate = candidate) }
    }

    /**
     * A section is restored only when it was both requested and present. Each restored table is
     * emptied with reset and then refilled, so data is replaced rather than merged. Sections are
     * applied in order, so an exception in a later section leaves the earlier ones already
     * replaced.
     */
    private fun finishImport(
        json: JSONObject,
        doProfiles: Boolean,
        doRules: Boolean,
        doSettings: Boolean,
    ) {
        if (doProfiles && json.has("profiles")) {
            val profiles = ArrayList<ProxyEntity>()
            val profilesJson = json.getJSONArray("profiles")
            for (i in 0 until profilesJson.length()) {
                // Reverses toBase64Str: Base64 text back to the marshalled Parcel bytes. A
                // non-string element makes the cast throw.
                val data = Util.b64Decode(profilesJson[i] as String)
                val parcel = Parcel.obtain()
                parcel.unmarshall(data, 0, data.size)
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound before the CREATOR reads fields.
                parcel.setDataPosition(0)
                profiles.add(ProxyEntity.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }
            // Profiles are replaced before groups are parsed. A missing "groups" array then throws
            // after the profile table has already been rewritten.
            SagerDatabase.proxyDao.reset()
            SagerDatabase.proxyDao.insert(profiles)
            val groups = ArrayList<ProxyGroup>()
            val groupsJson = json.getJSONArray("groups")
            for (i in 0 until groupsJson.length()) {
                val data = Util.b64Decode(groupsJson[i] as String)
                val parcel = Parcel.obtain()
                parcel.unmarshall(data, 0, data.size)
                parcel.setDataPosition(0)
                groups.add(ProxyGroup.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }
            SagerDatabase.groupDao.reset()
            SagerDatabase.groupDao.insert(groups)
        }
        if (doRules && json.has("rules")) {
            val rules = ArrayList<RuleEntity>()
            val rulesJson = json.getJSONArray("rules")
            for (i in 0 until rulesJson.length()) {
                val data = Util.b64Decode(rulesJson[i] as String)
                val parcel = Parcel.obtain()
                parcel.unmarshall(data, 0, data.size)
                parcel.setDataPosition(0)
                // Rules are rebuilt through ParcelizeBridge.createRule rather than a CREATOR
                // field.
                rules.add(ParcelizeBridge.createRule(parcel))
                parcel.recycle()
            }
            SagerDatabase.rulesDao.reset()
            SagerDatabase.rulesDao.insert(rules)
        }
        if (doSettings && json.has("settings")) {
            val settings = ArrayList<KeyValuePair>()
            val settingsJson = json.getJSONArray("settings")
            for (i in 0 until settingsJson.length()) {
                val data = Util.b64Decode(settingsJson[i] as String)
                val parcel = Parcel.obtain()
                parcel.unmarshall(data, 0, data.size)
                parcel.setDataPosition(0)
                settings.add(KeyValuePair.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }
            // Settings rows replace the whole key-value table, including keys that the backup does
            // not contain.
            PublicDatabase.kvPairDao.reset()
            PublicDatabase.kvPairDao.insert(settings)
        }
    }

    /**
     * Writes the object with flags 0, marshals the Parcel to raw bytes and encodes them as
     * URL-safe Base64. The finally block recycles the Parcel even if encoding throws. The bytes
     * follow each class's write order, so decoding needs the same field layout.
     */
    private fun toBase64Str(parcelable: Parcelable): String {
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        try {
            return Util.b64EncodeUrlSafe(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }
}
