// SimpleLayout is internal to Compose Foundation.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package top.eldevio.mikubox.ui.page.sheets

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.text.selection.SimpleLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Extracted from MikuBottomSheets
// Variant 0 recomposes MikuSheetContainer, 1 SelectionContainer, any other SimpleLayout.
internal class MikuSheetContainerLambda(
    private val modifier: Modifier,
    private val content: @Composable () -> Unit,
    changed: Int,
    private val variant: Int,
) {
    /**
     * The constructor's changed argument is not kept, so invoke depends only on modifier, content
     * and variant.
     */
    @Composable
    operator fun invoke() {
        // Each branch passes the same modifier and content through unchanged, so the variant alone
        // picks the wrapper; every value other than 0 and 1, negatives included, reaches
        // SimpleLayout.
        when (variant) {
            0 -> MikuSheetContainer(modifier, content)
            1 -> SelectionContainer(modifier, content)
            else -> SimpleLayout(modifier, content)
        }
    }
}
