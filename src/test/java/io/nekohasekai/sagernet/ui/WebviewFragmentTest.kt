package io.nekohasekai.sagernet.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import io.nekohasekai.sagernet.database.DataStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R

/** The dashboard page, opened from the tools page's list in MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp") // on Robolectric's default screen the closed card gets no height
class WebviewFragmentTest : ProgramTest() {

    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    @Test
    fun theDashboardOpensFromTheToolsListLoadsItsUrlKeepsAnEditedOneAndClosesAndReopens() {
        DataStore.dashboardUrl = "http://127.0.0.1:9090/ui/"
        val main = openPage(R.string.menu_tools)
        val title = app.getString(R.string.menu_dashboard)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        compose.waitForIdle()
        var webView: WebView? = null
        main.onActivity {
            assertEquals(R.id.nav_dashboard, it.currentPageId)
            webView = findWebView(it.window.decorView)
        }
        assertEquals("http://127.0.0.1:9090/ui/", shadowOf(webView).lastLoadedUrl)

        // The hero's actions are three unlabelled icon buttons: refresh, edit, then close.
        val iconButton = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ToggleableState) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        compose.onAllNodes(iconButton)[1].performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("http://127.0.0.1:9091/other/")
        clickInDialog(app.getString(android.R.string.ok))
        assertEquals("http://127.0.0.1:9091/other/", shadowOf(webView).lastLoadedUrl)
        assertEquals("http://127.0.0.1:9091/other/", DataStore.dashboardUrl)
        compose.onNodeWithText("http://127.0.0.1:9091/other/").assertExists()

        // Close blanks the page behind the closed card, whose button loads the stored URL again.
        val reload = app.getString(R.string.reload)
        compose.onAllNodes(iconButton)[2].performClick()
        compose.onNodeWithText(reload).assertExists()
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        compose.onNodeWithText(reload).performClick()
        compose.onNodeWithText(reload).assertDoesNotExist()
        assertEquals("http://127.0.0.1:9091/other/", shadowOf(webView).lastLoadedUrl)

        // A URL of blanks is neither stored nor loaded; the dialog still closes.
        compose.onAllNodes(iconButton)[1].performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("   ")
        clickInDialog(app.getString(android.R.string.ok))
        compose.onNode(isDialog()).assertDoesNotExist()
        assertEquals("http://127.0.0.1:9091/other/", shadowOf(webView).lastLoadedUrl)
        assertEquals("http://127.0.0.1:9091/other/", DataStore.dashboardUrl)

        // Refresh on a closed panel reopens it and goes back to the page shown before the close
        // (Robolectric's WebView keeps no history, so the test records the pages a browser would).
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:9091/other/")
        compose.onAllNodes(iconButton)[2].performClick()
        shadowOf(webView).pushEntryToHistory("about:blank")
        compose.onAllNodes(iconButton)[0].performClick()
        compose.onNodeWithText(reload).assertDoesNotExist()
        assertEquals("http://127.0.0.1:9091/other/", webView!!.url)
    }
}
