/*
 * One app row for the selector, carrying its uid, system flag and selection state.
 */
package top.eldevio.mikubox.ui.page.apps

data class AppEntryUi(
    val packageName: String,
    val label: String,
    val uid: Int,
    val isSystem: Boolean,
    val selected: Boolean
)
