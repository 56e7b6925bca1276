/*
 * The actions that ProfilesItemContent's rule-list holder hands to RuleCard, by position.
 */
package top.eldevio.mikubox.ui.page.route

/** RuleCard's action [index] for [rule]: 0 move up, 1 move down, any other edit. */
fun RouteRuleOption(callbacks: RouteScreenCallbacks, rule: RuleItemUi, index: Int): () -> Unit = when (index) {
    0 -> { { callbacks.onMoveRule(rule.id, -1) } }
    1 -> { { callbacks.onMoveRule(rule.id, 1) } }
    else -> { { callbacks.onEditRule(rule.id) } }
}

/** RuleCard's tap on [rule]'s card: opens the rule editor on it. */
@Suppress("UNUSED_PARAMETER")
fun RuleMoveAction(callbacks: RouteScreenCallbacks, rule: RuleItemUi): (RuleItemUi) -> Unit =
    { callbacks.onEditRule(it.id) }
