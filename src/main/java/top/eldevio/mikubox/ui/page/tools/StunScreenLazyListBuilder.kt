/*
 * Fills a lazy list with two items for either of two network tool screens, chosen by classId. Each
 * public constructor stores a screen state, a click callback, a text-change callback and two
 * colour values in shared fields. invoke then casts them back and registers an input card followed
 * by a second item built from the state alone. The two constructors take their arguments in
 * different orders but land them in the same fields.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Shared lambda class filling a lazy list: classId 0 for the STUN screen,
 * classId 1 for the host-to-IP screen.
 */
class StunScreenLazyListBuilder private constructor(
        @JvmField val classId: Int,
        @JvmField val subject: Any?,
        @JvmField val onClick: Function0<Unit>,
        @JvmField val onValueChange: Function1<String, Unit>,
        @JvmField val containerColor: Long,
        @JvmField val contentColor: Long
) : Function1<Any?, Any?> {

    constructor(
            state: HostToIpUiState,
            onClick: () -> Unit,
            onValueChange: (String) -> Unit,
            containerColor: Long,
            contentColor: Long
    ) : this(1, state, onClick, onValueChange, containerColor, contentColor)

    /**
     * Here onServerChange becomes onValueChange and onClick comes last, unlike the host-to-IP
     * constructor.
     */
    constructor(
            state: StunUiState,
            onServerChange: (String) -> Unit,
            containerColor: Long,
            contentColor: Long,
            onClick: () -> Unit
    ) : this(0, state, onClick, onServerChange, containerColor, contentColor)

    override fun invoke(scope: Any?): Any? {
        when (classId) {
            0 -> {
                val state = subject as StunUiState
                val listContent = scope as LazyListIntervalContent
                // The first item is the server input card, StunServerCardContent with classId 0,
                // which gets every callback and both colours.
                val inputItem = StunServerCardContent(state, onValueChange, containerColor, contentColor, onClick, 0)
                // Each item is wrapped in a ComposableLambdaImpl under its own fixed key, so the
                // two items keep separate composable identities when the list content is rebuilt.
                listContent.item(content = ComposableLambdaImpl(269582352, true, inputItem))
                val secondItem = StunScreenLambda6(state, 0)
                listContent.item(content = ComposableLambdaImpl(-1397506759, true, secondItem))
            }
            else -> {
                val state = subject as HostToIpUiState
                val listContent = scope as LazyListIntervalContent
                // The host-to-IP branch has the same two-item shape, but HostToIpSectionContent
                // takes onClick and onValueChange before the colours.
                val inputItem = HostToIpSectionContent(state, onClick, onValueChange, containerColor, contentColor, 0)
                listContent.item(content = ComposableLambdaImpl(-2001065076, true, inputItem))
                val secondItem = HostToIpResultContent(state, 0)
                listContent.item(content = ComposableLambdaImpl(-2050899339, true, secondItem))
            }
        }
        return Unit
    }
}
