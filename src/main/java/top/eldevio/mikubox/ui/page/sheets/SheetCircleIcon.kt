/*
 * Draws a resource icon tinted with the scheme's primary color, centered in a Box so it sits in
 * the middle of the circular backdrop that holds it.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Extracted from MikuBottomSheets
// Variant 0 draws a 17dp icon, any other an 18dp icon.
internal class SheetCircleIcon(
    private val iconRes: Int,
    private val scheme: ColorScheme,
    private val variant: Int,
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            // Variant 0 is the one placed in the 32dp backdrop of SheetSectionContent; the
            // 18dp form goes inside the 34dp backdrop of ExpandToggleTileContent.
            0 -> Box(contentAlignment = Alignment.Center) {
                // There is no content description because the icon sits beside a text label in
                // both places that draw it.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = scheme.primary,
                )
            }
            else -> Box(contentAlignment = Alignment.Center) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = scheme.primary,
                )
            }
        }
    }
}
