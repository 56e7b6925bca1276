/*
 * Keeps a settings UI state flow in step with the global configuration store, saves a user-picked
 * sheet banner image and checks the update feed. Every store change rebuilds the whole state
 * through refreshFromDataStore, including the banner URI written here. The listener is registered
 * at construction and removed in onCleared.
 */
package top.eldevio.mikubox.ui.page.settings

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceDataStore
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.preference.OnPreferenceDataStoreChangeListener
import io.nekohasekai.sagernet.ktx.readableMessage
import java.io.File
import java.io.FileNotFoundException
import java.net.URL
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class SettingsViewModel : ViewModel(), OnPreferenceDataStoreChangeListener {

    /**
     * Built before the init block runs, so it is read before initGlobal; init rebuilds it
     * afterwards.
     */
    val _uiState = MutableStateFlow(fromDataStore())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()
    val mainHandler = Handler(Looper.getMainLooper())

    init {
        DataStore.initGlobal()
        DataStore.configurationStore.registerChangeListener(this)
        refreshFromDataStore()
    }

    override fun onCleared() {
        DataStore.configurationStore.unregisterChangeListener(this)
    }

    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        refreshFromDataStore()
    }

    fun refreshFromDataStore() {
        // Re-reads every stored field but carries over the in-memory isCheckingUpdate flag, so a
        // preference change during an update check keeps the indicator.
        _uiState.update { current ->
            fromDataStore().copy(
                isCheckingUpdate = current.isCheckingUpdate
            )
        }
    }

    /** Copies the picked banner and stores its file uri under [key] (the sheet banner by default). */
    fun saveStoredBanner(context: Context, uri: Uri, ext: String?, key: String = "custom_sheet_banner_uri") {
        // The timestamped name keeps the new copy from colliding with the previous banner, which
        // is removed only once the copy is made. The copy lives in filesDir, so clearing the cache
        // keeps it. A picture that can't be opened throws and keeps the previous banner.
        val oldUri = DataStore.configurationStore.getString(key, null)
        val bannerFile = File(context.filesDir, "sheet_banner_${System.currentTimeMillis()}$ext")
        (context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())).use { input ->
            bannerFile.outputStream().use { output -> input.copyTo(output) }
        }
        deleteOldFile(context, oldUri)
        // 删除位于缓存目录中的来源 file URI 对应的临时文件
        try {
            if (uri.scheme == "file" && uri.path != null) {
                val srcFile = File(uri.path!!)
                // Only a source whose path contains the cache directory path is removed; files
                // picked from elsewhere stay.
                if (srcFile.exists() && srcFile.absolutePath.contains(context.cacheDir.absolutePath)) {
                    srcFile.delete()
                }
            }
        } catch (_: Throwable) {
        }
        val fileUri = Uri.fromFile(bannerFile)
        DataStore.configurationStore.putString(key, fileUri.toString())
        refreshFromDataStore()
    }

    /**
     * Fetches the update feed at DataStore.updateCheckUrl (blocking: call it off the main thread)
     * and reports on the main thread: [onDialog] gets the new version when the feed names one
     * other than [LOCAL_VERSION] or a pre-release, [onMessage] says there is none, and [onError]
     * gets the failure's message. Each path clears isCheckingUpdate first.
     */
    fun checkUpdate(
        context: Context,
        onMessage: (String) -> Unit,
        onDialog: (UpdateCheckDialogState) -> Unit,
        onError: (String) -> Unit,
    ) {
        try {
            val feed = JSONObject(String(URL(DataStore.updateCheckUrl).readBytes(), Charsets.UTF_8))
            // A missing key reads as empty: no stable version and no pre-release means no update.
            val latestVersion = feed.optString("latestVersion", "")
            val latestPreVersion = feed.optString("latestPreVersion", "")
            val hasUpdate = (latestVersion.isNotEmpty() && latestVersion != LOCAL_VERSION) || latestPreVersion.isNotEmpty()
            // latestVersion 2.0 with latestPreVersion beta1 gives 2.0-beta1.
            val fullVersion = if (latestPreVersion.isNotEmpty()) "$latestVersion-$latestPreVersion" else latestVersion
            mainHandler.post(
                UpdateCheckResultTask(
                    this, hasUpdate, onDialog, fullVersion,
                    LOCAL_VERSION, feed.optString("url", ""), onMessage, context,
                )
            )
        } catch (e: Exception) {
            mainHandler.post {
                _uiState.update { it.copy(isCheckingUpdate = false) }
                onError(e.readableMessage)
            }
        }
    }

    companion object {
        /** The version of this build, which the update feed is compared with. */
        const val LOCAL_VERSION = "1.6.2-UwU"

        // 递归删除名称不在 keep 中的文件及目录
        @JvmStatic
        fun clearDirFiles(file: File, keep: Set<String>): Boolean {
            // Depth-first: children go before their directory, and a name in keep is skipped with
            // its whole subtree at any level. The first failed delete returns false and stops the
            // walk. With keep {a}, a directory holding a and b loses b, then its own delete fails
            // because a remains, giving false.
            if (file.isDirectory) {
                val names = file.list() ?: return true
                for (name in names) {
                    val child = File(file, name)
                    if (!keep.contains(name) && !clearDirFiles(child, keep)) {
                        return false
                    }
                }
            }
            if (!keep.contains(file.name)) {
                return file.delete()
            }
            return true
        }

        @JvmStatic
        fun deleteOldFile(context: Context, oldUri: String?) {
            if (oldUri.isNullOrEmpty()) return
            try {
                val uri = Uri.parse(oldUri)
                // File URIs are deleted on disk and other schemes go through the content resolver;
                // every failure is swallowed.
                if (uri.scheme == "file" && uri.path != null) {
                    val file = File(uri.path!!)
                    if (file.exists()) {
                        file.delete()
                    }
                } else {
                    try {
                        context.contentResolver.delete(uri, null, null)
                    } catch (_: Throwable) {
                    }
                }
            } catch (_: Exception) {
            }
        }
    }
}
