/*
 * The actions that ProfilesItemContent's group-list holder hands to GroupCard, by position.
 */
package top.eldevio.mikubox.ui.page.group

/** GroupCard's action [index] for [group]: 0 open, 1 edit, 2 delete, 3 update, any other copy its link. */
fun GroupItemOption(callbacks: GroupScreenCallbacks, group: GroupItemUi, index: Int): () -> Unit = when (index) {
    0 -> { { callbacks.onOpenGroup(group) } }
    1 -> { { callbacks.onEditGroup(group) } }
    2 -> { { callbacks.onDeleteGroup(group) } }
    3 -> { { callbacks.onUpdateGroup(group) } }
    else -> { { callbacks.onCopyUniversalLink(group) } }
}
