/*
 * Tracks bottom clearance for floating widgets by combining two mutable height flows into one
 * eagerly shared maximum on the main dispatcher. Writers push the dock height through the clamping
 * updater and set the nav bar flow directly.
 */
package top.eldevio.mikubox.ui.component

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Centralized bottom-inset tracking for floating widgets and navigation layout.
 *
 * - **Dock height** (`_bottomDockHeightPx`): reported through [updateDockVisibilityHeight].
 * - **Nav bar inset** (`_navBarBottomPx`): the bottom navigation bar inset.
 * - **Effective inset** (`effectiveBottomInsetPx`): the max of navBar/dock,
 *   read by any composable needing clearance.
 */
object MikuInsets {
    /** Updates the reported dock height; negative values are clamped to zero. */
    fun updateDockVisibilityHeight(heightPx: Int) {
        // Clamping keeps the maximum at or above zero: a dock height of -5 becomes 0, so with a
        // nav bar of 48 the effective inset is 48.
        _bottomDockHeightPx.value = if (heightPx < 0) 0 else heightPx
    }

    val _bottomDockHeightPx = MutableStateFlow(0)
    /**
     * Has no updater, so callers write it directly and it is not clamped.
     */
    val _navBarBottomPx = MutableStateFlow(0)

    /** Maximum bottom clearance in device pixels. */
    val effectiveBottomInsetPx: StateFlow<Int> = combine(
        _bottomDockHeightPx,
        _navBarBottomPx
    ) { a, b -> maxOf(a, b) }
        .stateIn(CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate), SharingStarted.Eagerly, 0)

}
