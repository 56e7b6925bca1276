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

/** RuleCard's switch for [rule]: turns the rule on or off. */
fun RuleMoveAction(callbacks: RouteScreenCallbacks, rule: RuleItemUi): (Boolean) -> Unit =
    { enabled -> callbacks.onToggleRule(rule.id, enabled) }
