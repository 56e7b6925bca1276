/*
 * Declares a static Compose composition local for the height of the app's bottom dock. Its default
 * value, used when no provider supplies one, is 0.dp, so a page hosted without a dock pads nothing.
 */
package top.eldevio.mikubox.ui.component

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Height the bottom dock covers at the bottom of a page. Pages add it to their list's bottom padding
 * so the last item can scroll clear of the dock.
 */
val LocalMikuBottomDockDp: ProvidableCompositionLocal<Dp> = staticCompositionLocalOf { 0.dp }
