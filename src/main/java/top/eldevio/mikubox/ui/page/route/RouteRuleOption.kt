/*
 * The actions that ProfilesItemContent's rule-list holder hands to RuleCard, by position.
 */
package top.eldevio.mikubox.ui.page.route

/** RuleCard's action [index] for [rule]: 0 move up, 1 move down, any other edit. */
fun RouteRuleOption(callbacks: RouteScreenCallbacks, rule: RuleItemUi, index: Int): () -> Unit =
    RouteScreenRuleAction(callbacks, rule, (index + 1) % 3)

/** RuleCard's tap on [rule]'s card: opens the rule editor on it. */
@Suppress("UNUSED_PARAMETER")
fun RuleOpenAction(callbacks: RouteScreenCallbacks, rule: RuleItemUi): (RuleItemUi) -> Unit =
    { callbacks.onEditRule(it.id) }
