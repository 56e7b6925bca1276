/*
 * Click handler that reports destination.id to onSelect; every variant value leads to that same
 * call.
 */
package top.eldevio.mikubox.ui.page.sheets

// Extracted from MikuBottomSheets
internal class NavDestinationClick(
    private val onSelect: (Int) -> Unit,
    private val destination: NavDestination,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> onSelect(destination.id)
            else -> onSelect(destination.id)
        }
    }
}
