/*
 * Routes one composable call to one of two bodies, picked by classId. Case 0 unpacks a StunUiState
 * and four callbacks and recomposes StunScreen with them. The other case emits a box layout node
 * around a content lambda, attaches a remembered positioning callback built from a MutableState,
 * and places a text context menu after the content. The private constructor keeps every input in
 * shared generic fields that each branch casts back, so each public constructor's field mapping
 * must match the casts in invoke.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import top.eldevio.mikubox.ui.page.logs.LogcatScreenLambda2

/**
 * Shared lambda class: classId 0 recomposes [StunScreen], classId 1 lays out a box
 * holding the given content followed by a text context menu.
 */
class StunScreenRestartLambda private constructor(
        @JvmField val classId: Int,
        @JvmField val subject: Any?,
        @JvmField val holder: Any?,
        @JvmField val callback: Function0<Unit>,
        @JvmField val body: Function<*>,
        @JvmField val extra: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Box variant: modifier goes to subject, state to holder, content to body and the menu
     * provider to extra, under classId 1.
     */
    constructor(
            modifier: Modifier,
            state: MutableState<*>,
            content: ComposableLambdaImpl,
            provider: BasicTextContextMenuProvider,
            callback: Function0<Unit>
    ) : this(1, modifier, state, callback, content, provider)

    /**
     * StunScreen variant: onTestNat lands in callback, onDiscoverAllNat in body and
     * onClearNatError in extra; the trailing Int is not stored anywhere.
     */
    constructor(
            state: StunUiState,
            onServerChange: (String) -> Unit,
            onTestNat: () -> Unit,
            onDiscoverAllNat: () -> Unit,
            onClearNatError: () -> Unit,
            marker: Int
    ) : this(0, state, onServerChange, onTestNat, onDiscoverAllNat, onClearNatError)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (classId) {
            0 -> {
                val state = subject as StunUiState
                val onServerChange = holder as (String) -> Unit
                val onDiscoverAllNat = body as () -> Unit
                val onClearNatError = extra as () -> Unit
                val composer = composerArg as Composer
                // The flags passed to StunScreen come from Updater.updateChangedFlags; this branch
                // ignores the incoming changedArg.
                val flags = Updater.updateChangedFlags(1)
                // callback holds onTestNat here, so it fills StunScreen's third parameter, between
                // onServerChange and onDiscoverAllNat.
                StunScreenKt.StunScreen(state, onServerChange, callback, onDiscoverAllNat, onClearNatError, composer, flags)
            }
            else -> {
                val modifier = subject as Modifier
                val state = holder as MutableState<*>
                val content = body as ComposableLambdaImpl
                val provider = extra as BasicTextContextMenuProvider
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // When shouldExecute declines, the else branch calls skipToGroupEnd and the
                // previous output for this group stays as it was.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The positioning callback is remembered across recompositions
                    var onPositioned = composer.rememberedValue()
                    // Empty marks a slot with nothing stored yet, so the callback is built only
                    // once; later passes hand the same instance to onGloballyPositioned.
                    if (onPositioned === Composer.Companion.Empty) {
                        onPositioned = LogcatScreenLambda2(state, 4)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val positionedModifier = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<Any?, Unit>)
                    // Top-start alignment, with the box's minimum constraints passed on to its
                    // children.
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, positionedModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // A node is created only while inserting new content; on recomposition useNode
                    // moves onto the existing node, and the updates below then rewrite its policy,
                    // locals and modifier.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, locals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    // init_impl writes the key hash only when the node is first set up, unlike the
                    // set_impl calls around it.
                    Updater.init_impl(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    // The content is emitted first and the context menu second, so both become
                    // children of this box with the menu last; end(true) then closes the node.
                    content.invoke(composer, 0)
                    provider.ContextMenu(callback, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
