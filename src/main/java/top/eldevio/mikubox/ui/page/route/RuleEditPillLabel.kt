/*
 * Composable content whose layout depends on classId, with value and extra reused differently by
 * each branch. Branch 0 draws a compact row holding a 15 dp edit icon and a one-line semibold
 * label that ellipsizes. Any other classId draws the default text cursor handle, optionally inside
 * a box that enforces a minimum touch target. Callers must pass extra of the type the chosen
 * branch casts to, or the cast throws.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.DefaultCursorHandle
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
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import top.uwu.mikubox.R

class RuleEditPillLabel(
    private val classId: Int,
    private val value: Long,
    private val extra: Any,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                // value is the packed icon tint, extra the label text
                val text = extra as String
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_image_edit),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = Color(value.toULong()),
                    )
                    Text(
                        text = text,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            else -> {
                // value is the packed minimum touch target size, extra the modifier
                val modifier = extra as Modifier
                // The high 32 bits hold the width's float bits and the low 32 bits hold the
                // height's. For example, packing 48f into both halves yields 48.dp by 48.dp.
                val minTouchTargetSize = DpSize(
                    Float.fromBits((value ushr 32).toInt()).dp,
                    Float.fromBits(value.toInt()).dp,
                )
                // When the size is DpSize.Unspecified, the handle is drawn bare with the caller's
                // modifier. Otherwise a box grows to at least the target size.
                if (minTouchTargetSize.isSpecified) {
                    Box(
                        modifier = modifier.requiredSizeIn(
                            minWidth = minTouchTargetSize.width,
                            minHeight = minTouchTargetSize.height,
                        ),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // The box aligns the handle top-center, so any extra height from the
                        // minimum size extends below the handle.
                        DefaultCursorHandle()
                    }
                } else {
                    DefaultCursorHandle(modifier)
                }
            }
        }
    }
}
