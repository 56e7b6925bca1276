/*
 * Bundles seven three-argument bodies behind one Function3, with r8ClassId choosing the body and
 * first and second holding the captured values that each body casts back to its own types. Most
 * bodies are composable content: p2 is the Composer and p3 the changed flags, and each body either
 * emits UI or skips to the end of its group. Ids 2 and 3 instead build and return a Modifier
 * inside a replace group, remembering scopes, states and handlers across recompositions. Id 4 is
 * not composable: it puts a typeface span on a Spannable for a SpanStyle over a range. The
 * secondary constructor fixes id 6, which is reached through the else branch.
 */
package top.eldevio.mikubox.ui.page.about

import android.graphics.Typeface
import android.text.Spannable
import androidx.appcompat.widget.PopupMenu
import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.`TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`
import androidx.compose.foundation.text.selection.SelectionMagnifierKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.`RadioButtonKt$$ExternalSyntheticLambda0`
import androidx.compose.material3.`SliderDefaults$$ExternalSyntheticLambda4`
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.material3.internal.`TextFieldImplKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.`TypefaceResult$Immutable`
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.work.`ListenableFutureKt$launchFuture$1$2`
import kotlin.ranges.RangesKt
import kotlinx.coroutines.CoroutineScope
import okio._UtilKt
import top.eldevio.mikubox.ui.component.MikuComponentsKt
import top.eldevio.mikubox.ui.page.logs.`LogcatScreenKt$$ExternalSyntheticLambda0`
import top.eldevio.mikubox.ui.page.route.`AssetsScreenKt$$ExternalSyntheticLambda15`
import top.eldevio.mikubox.ui.page.route.`RouteScreenKt$$ExternalSyntheticLambda6`
import top.eldevio.mikubox.ui.page.tools.StunScreenKt
import top.eldevio.mikubox.ui.page.tools.ToolsCallbacks
import top.uwu.mikubox.R

/** Several three-argument lambdas sharing one class; [r8ClassId] selects which body runs. */
class AboutScreenExternalSyntheticLambda12(
    @JvmField val r8ClassId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Fixes the id at 6, which only the else branch handles, and stores state as first and
     * callbacks as second, swapped relative to the parameter order.
     */
    constructor(callbacks: ToolsCallbacks, state: MutableState<*>) : this(6, state, callbacks)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Every branch casts first, second and the p arguments unchecked. If an id does not match
        // what the caller captured, a ClassCastException is thrown at the first cast when the
        // lambda is invoked, not when it is constructed.
        when (r8ClassId) {
            0 -> {
                // The Boolean in this State drives both the arrow drawable and AnimatedVisibility,
                // while uiState is only passed into the expanded content lambda.
                val expandedState = first as State<*>
                val uiState = second as AboutUiState
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                // The body runs unless the low bits read exactly 0x10 and nothing forces it. For
                // example, flags 0x10 give 0x10 & 0x11 = 16, so shouldRun is false; flags 0x11
                // give 17 and flags 0 give 0, so shouldRun is true.
                val shouldRun = (changedFlags and 0x11) != 16
                val forceFlag = changedFlags and 1
                val impl = composer as ComposerImpl
                // When shouldExecute is false, skipToGroupEnd keeps the previously emitted column
                // as it was.
                if (impl.shouldExecute(forceFlag, shouldRun)) {
                    val fillWidth = SizeKt.FillWholeMaxWidth
                    val paddedModifier = OffsetKt.padding_3ABfNKs(fillWidth, 16f)
                    val topArrangement = Arrangement.Top
                    val startAlignment = `Alignment$Companion`.Start
                    // The outer column fills the full width with 16 padding on every side and
                    // stacks its children from the top, aligned to the start.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(topArrangement, startAlignment, impl, 0)
                    val columnKeyHash = impl.compositeKeyHashCode.hashCode()
                    val columnLocals = impl.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(impl, paddedModifier)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    // Each node is emitted in a fixed order: start a reusable node, create it when
                    // inserting or reuse the existing one, then set the measure policy, locals,
                    // key hash and modifier. Each startReusableNode is matched by one
                    // impl.end(true) further down, so adding or removing a node means keeping
                    // those pairs balanced.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeConstructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(impl, columnLocals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    Updater.init_impl(impl, columnKeyHash, setKeyHash)
                    val deactivatedAssertion = `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(impl, deactivatedAssertion)
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(impl, columnModifier, setModifier)
                    val centerVertically = `Alignment$Companion`.CenterVertically
                    // The header row centers its children vertically and starts them at the start
                    // edge, across the full width.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, centerVertically, impl, 48)
                    val rowKeyHash = impl.compositeKeyHashCode.hashCode()
                    val rowLocals = impl.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(impl, fillWidth)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeConstructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, rowLocals, setLocals)
                    // Applies the key hash and the deactivated-node assertion in one call, the
                    // same two updates that the outer column makes step by step.
                    `IntIntPair$$ExternalSyntheticOutline0`.m(rowKeyHash, impl, setKeyHash, impl, deactivatedAssertion)
                    Updater.set_impl(impl, rowModifier, setModifier)
                    MikuComponentsKt.MikuSettingIconBadge(R.drawable.ic_action_copyright, false, impl, 6, 2)
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 14f))
                    // LayoutWeightElement needs a positive weight, and the constant 1.0 always
                    // passes this check.
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // With weight 1 and fill set to true, the text column takes all the row width
                    // left after the badge, the gap and the 20-size arrow, so the arrow stays at
                    // the end edge.
                    val weightElement = LayoutWeightElement(1.0f, true)
                    val textColumnPolicy = ColumnKt.columnMeasurePolicy(topArrangement, startAlignment, impl, 0)
                    val textColumnKeyHash = impl.compositeKeyHashCode.hashCode()
                    val textColumnLocals = impl.currentCompositionLocalScope()
                    val textColumnModifier = AbsoluteAlignment.materializeModifier(impl, weightElement)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeConstructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, textColumnPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, textColumnLocals, setLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(textColumnKeyHash, impl, setKeyHash, impl, deactivatedAssertion)
                    Updater.set_impl(impl, textColumnModifier, setModifier)
                    val licenseTitle = _UtilKt.stringResource(R.string.license, impl)
                    val typographyLocal = TypographyKt.LocalTypography
                    val titleSmall = (impl.consume(typographyLocal) as Typography).titleSmall
                    val bold = FontWeight.Bold
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    // The title uses bold titleSmall in onSurface, while the licenses line below
                    // uses bodySmall in the dimmer onSurfaceVariant.
                    TextKt.Text_Nvy7gAk(licenseTitle, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSurface, 0L, bold, 0L,
                            null, 0L, 0, false, 0, 0, titleSmall, impl, 1572864, 0, 131002)
                    val licensesText = _UtilKt.stringResource(R.string.oss_licenses, impl)
                    val bodySmall = (impl.consume(typographyLocal) as Typography).bodySmall
                    TextKt.Text_Nvy7gAk(licensesText, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L, null,
                            0L, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 131066)
                    // Closes the text column, so the arrow icon that follows goes into the row and
                    // not under the two texts.
                    impl.end(true)
                    // The arrow flips with expandedState: the down arrow while expanded, the plain
                    // arrow otherwise.
                    val arrowPainter = RangesKt.painterResource(if (expandedState.value as Boolean)
                            R.drawable.uwu_arrow_down else R.drawable.uwu_arrow, 0, impl)
                    val arrowTint = (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
                    IconKt.Icon_ww6aTOc(arrowPainter, null, SizeKt.size_3ABfNKs(companion, 20f), arrowTint, impl,
                            440, 0)
                    // Closes the row, so AnimatedVisibility below sits in the outer column under
                    // the header.
                    impl.end(true)
                    val expanded = expandedState.value as Boolean
                    // Expanding grows vertically while fading in, and collapsing shrinks and fades
                    // out, both with default specs.
                    val enterTransition = EnterExitTransitionKt.`expandVertically$default`()
                            .plus(EnterExitTransitionKt.`fadeIn$default`(null, 3))
                    val exitTransition = EnterExitTransitionKt.`shrinkVertically$default`()
                            .plus(EnterExitTransitionKt.`fadeOut$default`(null, 3))
                    // The expanded body is remembered under a fixed key and built from uiState. It
                    // shows only while expanded is true.
                    val expandedContent = Thread_jvmKt.rememberComposableLambda(362176661,
                            `SliderDefaults$$ExternalSyntheticLambda4`(11, uiState), impl)
                    CrossfadeKt.AnimatedVisibility(ColumnScopeInstance.INSTANCE, expanded, null, enterTransition, exitTransition,
                            null, expandedContent, impl, 1600518)
                    // Closes the outer column, the last of the three nodes opened above.
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                // buildMenu fills a ContextMenuScope with items, and colors style the rendered
                // menu.
                val buildMenu = first as Function1<Any?, Any?>
                val colors = second as ContextMenuColors
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                val shouldRun = (changedFlags and 0x11) != 16
                val forceFlag = changedFlags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(forceFlag, shouldRun)) {
                    // The scope is created once for this slot and reused on every later pass.
                    var remembered = impl.rememberedValue()
                    if (remembered === `Composer$Companion`.Empty) {
                        remembered = ContextMenuScope()
                        impl.updateRememberedValue(remembered)
                    }
                    val scope = remembered as ContextMenuScope
                    // Clearing before buildMenu runs makes each recomposition rebuild the item
                    // list from scratch. Without it, items from earlier passes would pile up as
                    // duplicates.
                    scope.composables.clear()
                    buildMenu.invoke(scope)
                    scope.`Content$foundation`(colors, impl, 0)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                // Returns a Modifier instead of Unit. The replace group opened below is closed by
                // impl.end(false) just before returning.
                val onPress = first as Function1<*, *>
                val interactionSource = second as MutableInteractionSourceImpl
                val composer = p2 as Composer
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(-102778667)
                var rememberedScope = impl.rememberedValue()
                val empty = `Composer$Companion`.Empty
                if (rememberedScope === empty) {
                    // The coroutine scope is tied to the composition and created once. The pointer
                    // handler receives it.
                    rememberedScope = Updater.createCompositionCoroutineScope(impl)
                    impl.updateRememberedValue(rememberedScope)
                }
                val scope = rememberedScope as CoroutineScope
                var rememberedPress = impl.rememberedValue()
                if (rememberedPress === empty) {
                    // Holds the current press, or null when there is none. The dispose lambda and
                    // the pointer handler share this state.
                    rememberedPress = Updater.`mutableStateOf$default`(null)
                    impl.updateRememberedValue(rememberedPress)
                }
                val pressState = rememberedPress as MutableState<*>
                // Wrapping onPress in updated state lets the handler call the newest callback
                // without being rebuilt when only the lambda instance changes.
                val currentOnPress = Updater.rememberUpdatedState(onPress, impl)
                val sourceChanged = impl.changed(interactionSource)
                var disposeEffect = impl.rememberedValue()
                // The dispose lambda is rebuilt when interactionSource changes, and
                // DisposableEffect, keyed on the same source, restarts with it.
                if (sourceChanged || disposeEffect === empty) {
                    disposeEffect = `RadioButtonKt$$ExternalSyntheticLambda0`(23, pressState, interactionSource)
                    impl.updateRememberedValue(disposeEffect)
                }
                Updater.DisposableEffect(interactionSource, disposeEffect as Function1<*, *>, impl)
                // The non-short-circuit or makes every changed call run and record its slot on
                // each pass, which keeps the slot order stable.
                val inputsChanged = impl.changedInstance(scope) or impl.changed(interactionSource) or impl.changed(currentOnPress)
                var rememberedHandler = impl.rememberedValue()
                if (inputsChanged || rememberedHandler === empty) {
                    rememberedHandler = `TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`(scope, pressState, interactionSource,
                            currentOnPress)
                    impl.updateRememberedValue(rememberedHandler)
                }
                val handler = rememberedHandler as PointerInputEventHandler
                // pointerInput is keyed on interactionSource, so a new source restarts gesture
                // handling.
                val pointerModifier = SuspendingPointerInputFilterKt.pointerInput(`Modifier$Companion`.`$$INSTANCE`,
                        interactionSource, handler)
                impl.end(false)
                return pointerModifier
            }
            3 -> {
                // targetCalculation yields an Offset. buildModifier turns a reader of the animated
                // value into the returned Modifier.
                val targetCalculation = first as Function0<*>
                val buildModifier = second as Function1<Any?, Any?>
                val composer = p2 as Composer
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(759876635)
                var rememberedTarget = impl.rememberedValue()
                val empty = `Composer$Companion`.Empty
                if (rememberedTarget === empty) {
                    // derivedStateOf is remembered with no key, so the targetCalculation captured
                    // on the first composition is used for this slot's whole life.
                    rememberedTarget = Updater.derivedStateOf(targetCalculation)
                    impl.updateRememberedValue(rememberedTarget)
                }
                val targetState = rememberedTarget as State<*>
                var rememberedAnimatable = impl.rememberedValue()
                if (rememberedAnimatable === empty) {
                    // The Animatable starts at the current target, so nothing animates on first
                    // display. The threshold offset is passed as its visibility threshold.
                    val packedValue = (targetState.value as Offset).packedValue
                    val initialOffset = Offset(packedValue)
                    val converter = SelectionMagnifierKt.UnspecifiedSafeOffsetVectorConverter
                    val threshold = SelectionMagnifierKt.OffsetDisplacementThreshold
                    val thresholdOffset = Offset(threshold)
                    rememberedAnimatable = Animatable(initialOffset, converter, thresholdOffset, 8)
                    impl.updateRememberedValue(rememberedAnimatable)
                }
                val animatable = rememberedAnimatable as Animatable
                val animatableChanged = impl.changedInstance(animatable)
                var rememberedEffect = impl.rememberedValue()
                if (animatableChanged || rememberedEffect === empty) {
                    // The effect block is rebuilt only when the Animatable instance changes.
                    // LaunchedEffect keyed on Unit starts once on entering composition and does
                    // not restart for a new block.
                    rememberedEffect = `ListenableFutureKt$launchFuture$1$2`(targetState, animatable, null, 14)
                    impl.updateRememberedValue(rememberedEffect)
                }
                val effect = rememberedEffect as Function2<*, *, *>
                Updater.LaunchedEffect(impl, Unit, effect)
                val internalState = animatable.internalState
                val stateChanged = impl.changed(internalState)
                var rememberedValueReader = impl.rememberedValue()
                if (stateChanged || rememberedValueReader === empty) {
                    // The reader is a lambda over internalState, rebuilt only when that state
                    // object changes. buildModifier therefore gets the lambda rather than a
                    // current value.
                    rememberedValueReader = `TextFieldImplKt$$ExternalSyntheticLambda1`(internalState, 1)
                    impl.updateRememberedValue(rememberedValueReader)
                }
                val resultModifier = buildModifier.invoke(rememberedValueReader as Function0<*>) as Modifier
                impl.end(false)
                return resultModifier
            }
            4 -> {
                // Called with a SpanStyle and a start-to-end range, and sets a typeface span over
                // that range on spannable.
                val spannable = first as Spannable
                val measureLambda = second as `LogcatScreenKt$$ExternalSyntheticLambda0`
                val style = p1 as SpanStyle
                val start = p2 as Int
                val end = p3 as Int
                val fontFamily = style.fontFamily
                val fontWeight = style.fontWeight
                // Missing style parts fall back before resolution: weight to Normal, style to 0
                // and synthesis to 65535. For example, a style with only a font family set
                // resolves with Normal, 0 and 65535.
                val weight = if (fontWeight == null) FontWeight.Normal else fontWeight
                val fontStyle = style.fontStyle
                val styleValue = if (fontStyle != null) fontStyle.value else 0
                val fontSynthesis = style.fontSynthesis
                val synthesisValue = if (fontSynthesis != null) fontSynthesis.value else 65535
                val intrinsics = measureLambda.`f$0` as AndroidParagraphIntrinsics
                val resolved = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                        .resolve_DPcqOEQ(fontFamily, weight, styleValue, synthesisValue)
                val typeface: Typeface
                // An Immutable result carries its typeface directly. Any other result is combined
                // with the previous resolvedTypefaces and stored back on intrinsics, and the
                // typeface is read from that new value, so later calls see the updated holder.
                if (resolved !is `TypefaceResult$Immutable`) {
                    val resolvedTypefaces = intrinsics.resolvedTypefaces
                    val updatedTypefaces = PopupMenu(resolved, resolvedTypefaces)
                    intrinsics.resolvedTypefaces = updatedTypefaces
                    typeface = updatedTypefaces.mMenuItemClickListener as Typeface
                } else {
                    typeface = resolved.value as Typeface
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of
                // the range does not take the typeface.
                spannable.setSpan(TypefaceSpan(0, typeface), start, end, 33)
                return Unit
            }
            5 -> {
                val onClick = first as Function0<*>
                val text = second as String
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                val shouldRun = (changedFlags and 0x11) != 16
                val forceFlag = changedFlags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(forceFlag, shouldRun)) {
                    // Draws a soft card with 18 corner rounding that calls onClick when tapped.
                    // Its content lambda is remembered under a fixed key and shows text.
                    MikuComponentsKt.MikuSoftCard_1oL4kX8(null, 0L, 0L, 0.0f,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(18f), onClick,
                            Thread_jvmKt.rememberComposableLambda(1136199383,
                            `AssetsScreenKt$$ExternalSyntheticLambda15`(text, 0), impl), impl, 1572864, 15)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // These casts read the fields in the constructor's swapped order: state from first
                // and callbacks from second.
                val callbacks = second as ToolsCallbacks
                val state = first as MutableState<*>
                val composer = p2 as Composer
                val changedFlags = p3 as Int
                val shouldRun = (changedFlags and 0x11) != 16
                val forceFlag = changedFlags and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(forceFlag, shouldRun)) {
                    // Import goes straight through to the callbacks, while reset goes through a
                    // lambda built over state.
                    val onPickImportFile = callbacks.onPickImportFile
                    val stateChanged = impl.changed(state)
                    var rememberedReset = impl.rememberedValue()
                    // The reset lambda is rebuilt only when the state object changes, so
                    // BackupRestoreAndResetCard gets a stable instance across recompositions.
                    if (stateChanged || rememberedReset === `Composer$Companion`.Empty) {
                        rememberedReset = `RouteScreenKt$$ExternalSyntheticLambda6`(state, 17)
                        impl.updateRememberedValue(rememberedReset)
                    }
                    StunScreenKt.BackupRestoreAndResetCard(onPickImportFile, rememberedReset as Function0<*>, impl, 0)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
