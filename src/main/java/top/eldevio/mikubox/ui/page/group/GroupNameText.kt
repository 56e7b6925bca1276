/*
 * Draws an item's name in bold, weight 700, as a composable. classId picks a branch, but both
 * branches draw identical text, so every classId gives the same output.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.Composable

class GroupNameText(
    private val ui: top.eldevio.mikubox.ui.page.group.GroupItemUi,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                androidx.compose.material3.Text(text = ui.name,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
            }

            else -> {
                androidx.compose.material3.Text(text = ui.name,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
            }
        }
    }
}
