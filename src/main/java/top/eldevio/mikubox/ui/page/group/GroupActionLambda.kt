/*
 * Turns a tap on a group into exactly one GroupScreenCallbacks call chosen by classId, always
 * passing the group.
 */
package top.eldevio.mikubox.ui.page.group

/** 动作入口：点击后转交回调，ActionLambda 不承担状态修改。 */
class GroupActionLambda(
    private val callbacks: GroupScreenCallbacks,
    private val group: GroupItemUi,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() = when (classId) {
        0 -> callbacks.onOpenGroup(group)
        1 -> callbacks.onEditGroup(group)
        2 -> callbacks.onUpdateGroup(group)
        // Value 3 moves the group by -1, and any other unmatched value moves it by +1.
        3 -> callbacks.onMoveGroup(group, -1)
        else -> callbacks.onMoveGroup(group, 1)
    }
}
