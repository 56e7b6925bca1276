/*
 * Wraps one SheetActionRow in a composable lambda, passing the icon, label, enabled flag and click
 * handler through unchanged.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.Composable

private fun GroupSheetActionRowContent(
    icon: Int,
    label: String,
    enabled: Boolean,
    onClick: () -> Unit
): @Composable () -> Unit = {
    SheetActionRow(
        iconRes = icon,
        label = label,
        onClick = onClick,
        enabled = enabled
    )
}
