/*
 * Route page state; the size of rules is the total shown in the counter pill.
 */
package top.eldevio.mikubox.ui.page.route

data class RouteUiState(
    val rules: List<RuleItemUi>,
)
