/*
 * Wraps hostname finder state and its five callbacks as a parameterless composable function that
 * renders HostnameFinderScreen, passing each value through unchanged.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.runtime.Composable

private class HostnameFinderScreenContent(
    private val state: HostnameFinderUiState,
    private val onHostChange: (String) -> Unit,
    private val onSourceSelected: (String) -> Unit,
    private val onCheck: () -> Unit,
    private val onCancel: () -> Unit,
    private val onReset: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Marked composable so the call below runs within composition, even though invoke takes no
     * arguments.
     */
    @Composable
    override fun invoke() {
        HostnameFinderScreen(
            state = state,
            onHostChange = onHostChange,
            onSourceSelected = onSourceSelected,
            onCheck = onCheck,
            onCancel = onCancel,
            onReset = onReset,
        )
    }
}
