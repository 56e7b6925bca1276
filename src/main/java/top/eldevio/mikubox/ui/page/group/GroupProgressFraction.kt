/*
 * Returns a Float read from a group item when called: kind 0 returns updateProgress, and any other
 * kind returns percent as a 0..1 fraction.
 */
package top.eldevio.mikubox.ui.page.group

class GroupProgressFraction(
    val ui: GroupItemUi,
    val classId: Int,
) : () -> Float {
    override fun invoke(): Float =
        when (classId) {
            0 -> ui.updateProgress!!
            else -> ui.percent.div(100f).coerceIn(0f, 1f)
        }
}
