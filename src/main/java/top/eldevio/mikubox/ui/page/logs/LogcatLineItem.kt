/*
 * Chooses one color per log entry by testing for level tags in either "LEVEL[" or "[Word]" form,
 * then draws the entry as small monospace text.
 */
package top.eldevio.mikubox.ui.page.logs

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import top.eldevio.mikubox.ui.theme.MikuExtendedColors

// Renders one log line, colored by its level marker.
@Composable
internal fun LogcatLineComposable(
    items: List<String>,
    index: Int,
    colorScheme: ColorScheme,
    extColors: MikuExtendedColors,
) {
    // The index must lie in 0 until items.size, or the list access throws.
    val text = items[index]
    // Checks run top to bottom and the first match wins, so a line containing both "WARN[" and
    // "[Error]" gets the error color. Matching is case-sensitive.
    val color = when {
        text.contains("ERROR[") || text.contains("[Error]") -> colorScheme.error
        text.contains("WARN[") || text.contains("[Warning]") -> extColors.warning
        text.contains("INFO[") || text.contains("[Info]") -> extColors.success
        else -> colorScheme.onSurfaceVariant
    }
    // Monospace keeps characters fixed-width, so aligned columns in log output stay aligned.
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.bodySmall.copy(
            fontSize = 11.5.sp,
            fontFamily = FontFamily.Monospace,
            lineHeight = 16.sp,
        ),
    )
}
