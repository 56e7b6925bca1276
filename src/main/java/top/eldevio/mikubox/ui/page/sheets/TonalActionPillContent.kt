/*
 * Draws a centered, padded row holding a tinted icon and a bold one-line label.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Extracted from MikuBottomSheets
internal class TonalActionPillContent(
    private val iconRes: Int,
    private val tint: Color,
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        // Arrangement.Center keeps icon and label grouped in the middle when the row gets more
        // width than it needs.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this 17dp icon takes tint; the label sets no color and keeps the text color of
            // its surroundings.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = tint,
            )
            // A fixed 6dp gap separates icon and label; the label ellipsizes on one line, so long
            // text is cut rather than wrapped.
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
