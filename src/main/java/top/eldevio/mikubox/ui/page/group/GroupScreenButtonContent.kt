/*
 * Builds the group screen's error-coloured button by wrapping its classId in a
 * GroupScreenMenuAction and handing that object to a Material3 Button as the click handler.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import top.eldevio.mikubox.ui.theme.mikuContrastColor

// Error-coloured confirm button: classId 0 clears the group, any other classId deletes it.
@Composable
fun GroupScreenButtonContent(
    menuState: MutableState<GroupItemUi?>,
    item: GroupItemUi,
    callbacks: GroupScreenCallbacks,
    classId: Int,
    content: @Composable RowScope.() -> Unit,
) {
    // Kept across recompositions until callbacks or item changes.
    val onClick: () -> Unit =
        remember(callbacks, item) {
            // Translates to the action's codes: classId 0 becomes 4, which runs
            // onClearGroup(item); any other classId becomes 5, which reaches the else branch
            // and runs onDeleteGroup(item).
            GroupScreenMenuAction(callbacks, item, menuState, classId = if (classId == 0) 4 else 5)
        }
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.error.mikuContrastColor(),
        ),
        content = content,
    )
}
