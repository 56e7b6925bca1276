/*
 * Draws a Material3 Button in colours the caller supplies, holding the click handler in remember.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

// Button in the given colours; the click action is kept while the state, callbacks and handler stay the same.
@Composable
fun GroupScreenColoredButton(
    callbacks: Any,
    menuState: MutableState<*>,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Keyed on onClick too, so a different handler passed on a later recomposition is the one
    // that runs.
    val action: () -> Unit = remember(menuState, callbacks, onClick) { onClick }
    Button(
        onClick = action,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
        ),
        content = content,
    )
}
