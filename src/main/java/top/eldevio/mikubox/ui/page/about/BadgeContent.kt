/*
 * Returns a composable lambda that draws badge content: an icon and a label in one row, centred
 * vertically with 5dp between them and padded 11dp by 6dp. The caller supplies the drawable id and
 * the text, and places the lambda inside its own container.
 */
package top.eldevio.mikubox.ui.page.about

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Content of a small badge: a white icon followed by a bold white label.
 */
internal fun badgeContent(iconRes: Int, label: String): @Composable () -> Unit = {
  Row(
    modifier = Modifier.padding(horizontal = 11.dp, vertical = 6.dp),
    horizontalArrangement = Arrangement.spacedBy(5.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The null content description keeps the icon out of accessibility output, so screen readers
    // announce only the label.
    Icon(
      painter = painterResource(iconRes),
      contentDescription = null,
      modifier = Modifier.size(14.dp),
      tint = Color.White,
    )
    Text(
      text = label,
      color = Color.White,
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.labelMedium,
    )
  }
}
