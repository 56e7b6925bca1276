/*
 * Holds two optional strings and two colours as one value.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.ui.graphics.Color

data class Quad(
    val first: String?,
    val second: Color,
    val third: Color,
    val fourth: String?,
)
