/*
 * Lays out the closed WebView panel: when isClosed is set, it covers the panel with a box inset by
 * the navigation bar and bottomPadding, holding a padded, centred soft card: a badge, the
 * dashboard's title and a button that brings the page back, capturing the closed flag, WebView,
 * URL and colours. Otherwise it draws nothing and the WebView that WebviewScreen embeds shows. The
 * closed flag, written by the panel actions and the URL dialog, therefore decides on every
 * recomposition whether the live page or the closed card is visible.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.uwu.mikubox.R

class WebviewScreenContent(
    private val bottomPadding: Float,
    private val webView: WebView,
    private val isClosed: MutableState<Boolean>,
    private val urlState: MutableState<String>,
    private val containerColor: Long,
    private val contentColor: Long,
) {
    @Composable
    operator fun invoke() {
        // Reading isClosed.value here subscribes this content, so toggling the flag recomposes
        // the panel and shows or hides the card.
        if (!isClosed.value) return
        Box(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
                .navigationBarsPadding().padding(bottom = bottomPadding.dp).padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            MikuSoftCard(shape = RoundedCornerShape(24.dp)) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    MikuSettingIconBadge(R.drawable.ic_baseline_refresh_24)
                    Text(stringResource(R.string.menu_dashboard), fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium)
                    // Bringing the page back undoes the close: the panel reopens, the WebView
                    // resumes from the close's onPause and loads the stored URL again.
                    val onClick = remember(isClosed, webView, urlState) {
                        {
                            isClosed.value = false
                            webView.onResume()
                            webView.loadUrl(urlState.value)
                        }
                    }
                    Button(
                        onClick = onClick,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(Color(containerColor.toULong()), Color(contentColor.toULong())),
                    ) { Text(stringResource(R.string.reload)) }
                }
            }
        }
    }
}
