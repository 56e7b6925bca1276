/*
 * Draws one navigation destination as a padded row of its icon and a one-line label, with
 * selection shown by emphasis rather than by a separate marker.
 */
package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Extracted from MikuBottomSheets
internal class NavDestinationTileContent(
    private val destination: NavDestination,
    private val selected: Boolean,
    private val contentColor: Color,
) {
    /**
     * scope is not read; the row is placed by whatever column calls this.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only the icon switches to the theme's primary color when selected; it has no content
            // description, so the label carries the meaning.
            Icon(
                painter = painterResource(destination.iconRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (selected) MaterialTheme.colorScheme.primary else contentColor,
            )
            // The text keeps contentColor in both states, so selection shows only as ExtraBold
            // weight; long labels are cut to one line with an ellipsis.
            Text(
                text = stringResource(destination.labelRes),
                color = contentColor,
                fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}
