/*
 * Groups the route screen's event handlers into one value so they can be passed together.
 */
package top.eldevio.mikubox.ui.page.route

/**
 * Rule handlers take an Int for the rule, onToggleRule also takes a Boolean, and onMoveRule takes
 * two Ints.
 */
data class RouteScreenCallbacks(
    val onOpenMenu: () -> Unit,
    val onCreateRoute: () -> Unit,
    val onManageAssets: () -> Unit,
    val onOpenDocs: () -> Unit,
    val onEditRule: (Int) -> Unit,
    val onToggleRule: (Int, Boolean) -> Unit,
    val onMoveRule: (Int, Int) -> Unit,
    val onDeleteRule: (Int) -> Unit,
    val onResetRules: () -> Unit
)
