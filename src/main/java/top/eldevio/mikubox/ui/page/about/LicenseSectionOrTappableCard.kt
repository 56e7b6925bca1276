/*
 * Two composable bodies of the app behind one class, with classId choosing the body and first
 * and second holding the values it needs. Id 0 is the about screen's license section: a header
 * row (copyright badge, the license title and the open-source licenses line, an arrow) over the
 * license text, which shows while the section is expanded; the caller owns the expanded state and
 * toggles it. Id 5 is a soft card with 18dp corners that calls its onClick when tapped and shows
 * the content that the assets screen hands in (its asset rows). (The decompiled class also packed
 * the tools page's restore/reset card, which ToolsScreen's BackupRestoreAndResetCard draws, and
 * four library-internal bodies: a context menu, a text-field press modifier, the selection
 * magnifier and a typeface span, which Compose does.)
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.uwu.mikubox.R

/**
 * Id 0: the license section, with first the expanded State<Boolean> and second the AboutUiState.
 * Id 5: the tappable card, with first its onClick and [cardContent] its content. The constructor
 * used fixes the id.
 */
class LicenseSectionOrTappableCard private constructor(
    @JvmField val classId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    private val cardContent: (@Composable ColumnScope.() -> Unit)?,
) {

    constructor(expandedState: State<Boolean>, uiState: AboutUiState) : this(0, expandedState, uiState, null)

    constructor(onClick: () -> Unit, content: @Composable ColumnScope.() -> Unit) : this(5, onClick, null, content)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> LicenseSection()
            else -> TappableCard()
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun TappableCard() {
        // Draws a soft card with 18 corner rounding that calls onClick when tapped.
        MikuSoftCard(shape = RoundedCornerShape(18.dp), onClick = first as () -> Unit, content = cardContent!!)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun LicenseSection() {
        val uiState = second as AboutUiState
        val expanded = (first as State<Boolean>).value
        // The outer column fills the full width with 16 padding on every side.
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                MikuSettingIconBadge(R.drawable.ic_action_copyright)
                Spacer(Modifier.width(14.dp))
                // The text column takes the row width left after the badge, the gap and the
                // arrow, so the arrow stays at the end edge. The title uses bold titleSmall in
                // onSurface, the licenses line bodySmall in the dimmer onSurfaceVariant.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.license),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = stringResource(R.string.oss_licenses),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The arrow flips with the state: the down arrow while expanded, the plain arrow
                // otherwise.
                Icon(
                    painter = painterResource(if (expanded) R.drawable.uwu_arrow_down else R.drawable.uwu_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Expanding grows vertically while fading in, and collapsing shrinks and fades out,
            // both with default specs.
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                Column {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = uiState.licenseText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
