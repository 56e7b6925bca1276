/*
 * Composable body that lays out a full-screen lazy list, padded for the navigation bar, for either
 * the route page (classId 0) or the group page (any other classId). The list items come from
 * LogcatScreenLambda8, built from the page state, its callbacks and the shared state holder. That
 * builder is remembered, so it is reused across recompositions until the state or callbacks
 * change. offset only adds to the list's bottom padding.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.page.group.GroupScreenCallbacks
import top.eldevio.mikubox.ui.page.group.GroupUiState
import top.eldevio.mikubox.ui.page.logs.LogcatScreenLambda8

class RouteGroupListContent(
    private val offset: Float,
    private val first: Any,
    private val second: Any,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                // The route branch expects callbacks in first and state in second, while the group
                // branch reverses this order. A mismatch throws ClassCastException.
                val callbacks = first as RouteScreenCallbacks
                val routeState = second as RouteUiState
                val content = remember(callbacks, routeState) {
                    LogcatScreenLambda8(routeState, callbacks, state, 15)
                }
                // Bottom padding is offset plus 24 dp, with 16 dp on the other sides. For example,
                // an offset of 56 gives 80 dp at the bottom.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                    contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, (offset + 24).dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = content,
                )
            }

            else -> {
                val groupState = first as GroupUiState
                val callbacks = second as GroupScreenCallbacks
                val content = remember(groupState, callbacks) {
                    LogcatScreenLambda8(groupState, callbacks, state, 13)
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                    contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, (offset + 24).dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = content,
                )
            }
        }
    }
}
