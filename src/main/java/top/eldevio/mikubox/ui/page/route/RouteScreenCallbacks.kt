/*
 * Groups the route screen's event handlers into one value so they can be passed together.
 */
package top.eldevio.mikubox.ui.page.route

/**
 * Rule handlers take the rule's id (a Long, as in RuleItemUi), onToggleRule also takes a Boolean,
 * and onMoveRule also takes the number of places to move (negative is up).
 */
data class RouteScreenCallbacks(
    val onOpenMenu: () -> Unit,
    val onCreateRoute: () -> Unit,
    val onManageAssets: () -> Unit,
    val onOpenDocs: () -> Unit,
    val onEditRule: (Long) -> Unit,
    val onToggleRule: (Long, Boolean) -> Unit,
    val onMoveRule: (Long, Int) -> Unit,
    val onDeleteRule: (Long) -> Unit,
    val onResetRules: () -> Unit
)
