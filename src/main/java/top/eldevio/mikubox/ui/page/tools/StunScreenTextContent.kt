/*
 * Maps each StunScreenTextType to one fixed Text styling, so the tool screens pick a look by name
 * instead of repeating typography, weight and padding. All styles are read from MaterialTheme and
 * follow the app theme. The label-sized types are clamped to one line with an ellipsis, while the
 * title, body and instruction types wrap freely.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import top.uwu.mikubox.R

@Composable
internal fun StunScreenText(type: StunScreenTextType, text: String) {
    when (type) {
        StunScreenTextType.TITLE -> Text(text = text, fontWeight = FontWeight.Bold)
        // TEXT_10 uses 10dp by 5dp padding, labelSmall and bold on a single line. TEXT_SMALL_BOLD
        // below applies exactly the same settings.
        StunScreenTextType.TEXT_10 -> Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        StunScreenTextType.TEXT -> Text(text = text, style = MaterialTheme.typography.bodyMedium)
        // BUTTON only draws a refresh icon beside the text inside a padded row and has no click
        // handling of its own, so any tap behaviour has to come from the caller's container.
        StunScreenTextType.BUTTON -> Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // With a null description on the icon, the text remains the only spoken label.
            Icon(
                modifier = Modifier.size(15.dp),
                painter = painterResource(R.drawable.ic_baseline_refresh_24),
                contentDescription = null,
            )
            Text(
                text = text,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // TEXT_SMALL sets only a SemiBold weight, so its size and style come from whatever text
        // style surrounds it.
        StunScreenTextType.TEXT_SMALL -> Text(
            text = text,
            fontWeight = FontWeight.SemiBold,
        )
        // BUTTON_TEXT uses a tighter 4dp vertical padding than TEXT_10 and the larger labelMedium
        // size.
        StunScreenTextType.BUTTON_TEXT -> Text(
            text = text,
            modifier = Modifier.padding(vertical = 4.dp, horizontal = 10.dp),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        StunScreenTextType.TITLE_LARGE -> Text(
            text = text,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        StunScreenTextType.TITLE_MEDIUM -> Text(
            text = text,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        StunScreenTextType.TITLE_SMALL -> Text(
            text = text,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        // TEXT_SMALL_10 matches TEXT_10 except for its slightly tighter padding of 9dp by 3dp.
        StunScreenTextType.TEXT_SMALL_10 -> Text(
            modifier = Modifier.padding(vertical = 3.dp, horizontal = 9.dp),
            text = text,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        StunScreenTextType.TEXT_SMALL_BOLD -> Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // INSTRUCTION is the only type that sets a color, using onSurfaceVariant to mute it
        // against normal body text.
        StunScreenTextType.INSTRUCTION -> Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // EMPTY applies no styling, so the text takes the current default text style and content
        // color.
        StunScreenTextType.EMPTY -> Text(text = text)

    }
}
