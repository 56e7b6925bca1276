/*
 * Click handler bound to one rule. classId 0 edits the rule, 1 moves it by -1, and any other value
 * moves it by +1.
 */
package top.eldevio.mikubox.ui.page.route

class RouteScreenRuleAction(
    private val callbacks: RouteScreenCallbacks,
    private val rule: RuleItemUi,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> callbacks.onEditRule(rule.id)
            1 -> callbacks.onMoveRule(rule.id, -1)
            else -> callbacks.onMoveRule(rule.id, 1)
        }
    }
}
