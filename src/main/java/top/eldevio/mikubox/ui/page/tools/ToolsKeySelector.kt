/*
 * Maps an item to a lazy-layout key, or for id 2 to a GridItemSpan covering the full line span.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import io.nekohasekai.sagernet.database.ProxyEntity
import top.eldevio.mikubox.ui.page.route.AssetItemUi

// Shared selector; the class id picks which item type is read.
internal class ToolsKeySelector(
    private val classId: Int,
) : (Any) -> Any {
    override fun invoke(item: Any): Any {
        // Each cast throws ClassCastException when the item is not the type its id expects.
        return when (classId) {
            0 -> (item as NetworkToolEntry).titleRes
            1 -> (item as ProxyEntity).id
            2 -> GridItemSpan((item as LazyGridItemSpanScope).maxLineSpan)
            else -> (item as AssetItemUi).fileName
        }
    }
}
