/*
 * Bundles five extra Compose colors into one immutable value, compared field by field.
 */
package top.eldevio.mikubox.ui.theme

import androidx.compose.ui.graphics.Color

data class MikuExtendedColors(
    val warning: Color,
    val onWarning: Color,
    val warningContainer: Color,
    val success: Color,
    val softPanel: Color,
)
