/*
 * The installed packages, read from the package manager, for the app pickers (AppManagerActivity,
 * AppListActivity). The list is read only when reload is called, so a caller reloads before it
 * looks packages up.
 */
package io.nekohasekai.sagernet.utils

import android.content.pm.PackageInfo
import io.nekohasekai.sagernet.SagerNet

object PackageCache {

    /** Every installed package, this app's own included, by package name; empty until [reload]. */
    @Volatile
    var installedPackages: Map<String, PackageInfo> = emptyMap()
        private set

    /** Reads the installed packages again; it may take a while, so callers run it off the main thread. */
    @Suppress("DEPRECATION")
    fun reload() {
        installedPackages = SagerNet.application.packageManager.getInstalledPackages(0)
            .associateBy { it.packageName }
    }
}
