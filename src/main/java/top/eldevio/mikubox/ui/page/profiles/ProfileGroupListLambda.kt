/*
 * Adds one lazy list item for each ProxyGroup, drawn by groupChipsRowItem with the shared minWidth
 * and onSelect.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import io.nekohasekai.sagernet.database.ProxyGroup

class ProfileGroupListLambda(val list: List<ProxyGroup>, val minWidth: Long, val onSelect: (Int) -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Keying by id keeps each item's state with its group when the list is reordered; two
        // groups with the same id would make the lazy list throw.
        p1.items(list, key = { it.id }) { group ->
            groupChipsRowItem(group, minWidth, onSelect)
        }
        return
    }
}
