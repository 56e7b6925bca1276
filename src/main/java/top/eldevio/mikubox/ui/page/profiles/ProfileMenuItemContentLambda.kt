/*
 * Draws one of two small pieces of menu content, picked by mode and colored from the given
 * ColorScheme.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.layout.size
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.uwu.mikubox.R

class ProfileMenuItemContentLambda(val scheme: ColorScheme, val mode: Int) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // Mode 0 gives an 18 dp overflow icon with no content description, tinted
        // onSurfaceVariant; every other value, such as 1 or -1, gives the delete label in the
        // error color.
        when (mode) {
            0 -> {
                Icon(painterResource(R.drawable.ic_baseline_more_vert_24), null, Modifier.size(18.dp), scheme.onSurfaceVariant)
                return
            }
            else -> {
                Text(stringResource(R.string.delete), color = scheme.error)
                return
            }
        }
    }
}
