/*
 * The dashboard page of MainActivity: shows WebviewScreen with the URL kept in
 * DataStore.dashboardUrl, and stores the URL the user sets in its edit dialog. The menu button
 * opens the navigation sheet, as on the other pages. It is opened from the tools page's list.
 */
package io.nekohasekai.sagernet.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.nekohasekai.sagernet.database.DataStore
import top.eldevio.mikubox.ui.component.mikuComposeView
import top.eldevio.mikubox.ui.page.tools.WebviewScreen

class WebviewFragment : ToolbarFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = mikuComposeView {
        WebviewScreen(
            url = DataStore.dashboardUrl,
            onOpenMenu = { (activity as? NavigationHost)?.showNavigationSheet() },
            onUrlChange = { DataStore.dashboardUrl = it },
        )
    }
}
