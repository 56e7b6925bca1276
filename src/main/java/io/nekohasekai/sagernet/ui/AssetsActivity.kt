/*
 * The route assets page that the route page opens: the rule files kept in the app's files dir
 * (under "assets"), shown by AssetsScreen. geosite.db and geoip.db are always listed; Refresh
 * downloads them again from DataStore.rulesGeositeUrl and rulesGeoipUrl, and Add copies in another
 * file picked with the system picker. Each file's version is the time it was last written.
 * Tapping a file selects it; its rename dialog hands in the new name and asks to save it.
 */
package io.nekohasekai.sagernet.ui

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.ktx.Logs
import io.nekohasekai.sagernet.ktx.readableMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.eldevio.mikubox.ui.component.setMikuContent
import top.eldevio.mikubox.ui.page.route.AssetItemUi
import top.eldevio.mikubox.ui.page.route.AssetsScreen
import top.eldevio.mikubox.ui.page.route.AssetsUiState
import top.uwu.mikubox.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.util.Date

class AssetsActivity : ThemedActivity() {

    private val dir by lazy { File(filesDir, "assets").apply { mkdirs() } }
    private var state by mutableStateOf(AssetsUiState(emptyList(), null, null))

    /** Names of the files being downloaded now; touched on the main thread only. */
    private val updating = mutableSetOf<String>()

    /** The file the user tapped, and the name the rename dialog gave it. */
    private var selected: String? = null
    private var newName: String? = null

    private val importFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) import(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshList()
        setMikuContent {
            AssetsScreen(
                state = state,
                onBack = ::finish,
                onManage = ::updateAssets,
                onAdd = { importFile.launch("*/*") },
                onSelect = { selected = it },
                onRename = { newName = it },
                onSave = ::renameSelected,
                onDismissError = { state = state.copy(errorMessage = null) },
            )
        }
    }

    /** Lists the files again, the built-in ones first, keeping or replacing the messages. */
    private fun refreshList(status: String? = state.statusMessage, error: String? = state.errorMessage) {
        val names = (BUILT_IN + dir.list().orEmpty().sorted()).distinct()
        state = AssetsUiState(names.map { name ->
            val file = File(dir, name)
            val version = if (file.isFile) DateFormat.getDateTimeInstance().format(Date(file.lastModified()))
            else getString(R.string.route_asset_missing)
            AssetItemUi(name, version, name in BUILT_IN, name in updating)
        }, status, error)
    }

    /**
     * Renames the selected file to the new name (its last path part only). A blank or taken name,
     * a file not on disk yet or one being downloaded shows an error instead.
     */
    private fun renameSelected() {
        val from = selected ?: return
        val to = File(newName.orEmpty().trim()).name
        if (to == from) return
        val source = File(dir, from)
        val target = File(dir, to)
        val renamed = to.isNotEmpty() && from !in updating && source.isFile && !target.exists() && source.renameTo(target)
        if (renamed) refreshList(getString(R.string.route_asset_renamed, from, to), null)
        else refreshList(null, getString(R.string.route_asset_rename_failed, from, to))
    }

    /** Downloads the built-in files from their URLs in the settings; the first failure stops it. */
    private fun updateAssets() {
        if (updating.isNotEmpty()) return
        val sources = BUILT_IN.zip(listOf(DataStore.rulesGeositeUrl, DataStore.rulesGeoipUrl))
        updating += BUILT_IN
        refreshList(status = null, error = null)
        lifecycleScope.launch {
            val error = withContext(Dispatchers.IO) {
                runCatching { sources.forEach { (name, url) -> download(url, File(dir, name)) } }.exceptionOrNull()
            }
            updating.clear()
            error?.let { Logs.w(it) }
            refreshList(if (error == null) getString(R.string.route_assets_updated) else null, error?.readableMessage)
        }
    }

    /** Writes the body of [url] to [target], through a temporary file so a failure keeps the old one. */
    private fun download(url: String, target: File) {
        require(url.isNotBlank()) { getString(R.string.route_asset_no_url, target.name) }
        val connection = URL(url).openConnection() as HttpURLConnection
        val temp = File(dir, target.name + ".part")
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode} from $url")
            connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
            check(temp.renameTo(target)) { "Cannot write ${target.name}" }
        } finally {
            connection.disconnect()
            temp.delete()
        }
    }

    /** Copies the picked file into the assets dir under its own name. */
    private fun import(uri: Uri) = lifecycleScope.launch {
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val shown = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null }
                // Only the last part of the name is kept, so a file cannot land outside the dir.
                val name = File(shown ?: uri.lastPathSegment ?: "asset").name
                contentResolver.openInputStream(uri)!!.use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
                name
            }
        }
        result.exceptionOrNull()?.let { Logs.w(it) }
        refreshList(result.getOrNull()?.let { getString(R.string.route_asset_import_done, it) }, result.exceptionOrNull()?.readableMessage)
    }

    private companion object {
        val BUILT_IN = listOf("geosite.db", "geoip.db")
    }
}
