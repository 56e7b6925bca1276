/*
 * Holds the arguments for a small composable that draws a 16 dp icon from a drawable resource
 * inside a centered, padded box. The icon is rotated by a given number of degrees and tinted with
 * a color passed as its raw Long value. Calling the object with a composer and change flags runs
 * the body, which always draws the same icon whatever classId is.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

class GroupIconChipBody(
    val iconRes: Int,
    val rotation: Float,
    val description: String,
    val tint: Long,
    val classId: Int,
) : (Composer, Int) -> Unit {
    // Every kind draws the same rotated, tinted icon.
    private val content: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            // rotate comes after size, so the 16 dp icon turns about its own center. The padding
            // on the outer Box keeps space around it. description is the text that accessibility
            // services read out for the icon.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = description,
                tint = Color(tint.toULong()),
                modifier =
                    Modifier
                        .size(16.dp)
                        .rotate(rotation),
            )
        }
    }

    // Runs the composable body above with the caller's composer and change flags.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer,
        token: Int,
    ) {
        (content as (Composer, Int) -> Unit).invoke(composer, token)
    }
}
