/*
 * Holds up to four captured values plus a branch id, and its invoke runs the composable body that
 * id selects. The Composer arrives as p1, and the branch casts the captured values back to their
 * real types before calling into Compose UI or app screens. Most branches call a composable again
 * with the arguments captured at construction, passing their own recomputed changed flags and
 * ignoring p2. Branches 10, 12 and the final one read p2 as the changed mask and decide for
 * themselves whether to run or skip. Each constructor fixes which fields a branch reads, so a
 * constructor and its branch must agree on slot order and types.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuUiKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TooltipStateImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.`LayoutNode$Companion$Constructor$1`
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.`Operation$State`

import kotlin.collections.CollectionsKt
import kotlin.text.RegexKt

import okio._UtilKt

import top.eldevio.mikubox.ui.component.MikuComponentsKt
import top.eldevio.mikubox.ui.page.settings.`SettingsDialogsKt$$ExternalSyntheticLambda47`
import top.eldevio.mikubox.ui.page.settings.SettingsScreenKt
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda12`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda18`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda19`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda30`
import top.eldevio.mikubox.ui.page.sheets.NavDestination
import top.uwu.mikubox.R

/**
 * Several composable lambda bodies merged into one class; the class id selects which body [invoke] runs.
 */
class `BasicTooltipKt$$ExternalSyntheticLambda2` : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch of invoke. It is set once per constructor: fixed as 10, 3, 0, 8 or 1, or
     * passed in by the caller for the shared constructors. Any value that no branch names falls
     * through to the navigation-grid branch.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * Second captured object. Depending on the branch it is a state, colors, an item key, a
     * callback or the grid callback. Its int companion `f$6` holds changed flags, a default mask,
     * an item index or a selected id, and `f$5` usually holds the content lambda or the dismiss
     * action.
     */
    @JvmField
    val `f$2`: Any?

    @JvmField
    val `f$6`: Int

    /**
     * First captured object, cast to the branch's leading argument type, such as a tooltip state,
     * modifier, provider, holder, text or destination list.
     */
    @JvmField
    val `f$1`: Any?

    @JvmField
    val `f$5`: Any?

    constructor(value: Int, state: MutableState<*>?, action: Function0<*>?, callback: Function1<*, *>?) {
        // Branch 10 is the settings button. Its remembered click handler is keyed on all four of
        // these values.
        `$r8$classId` = 10
        `f$2` = state
        `f$6` = value
        `f$1` = callback
        `f$5` = action
    }

    /**
     * Always returns Unit. p1 must be the Composer, and p2 must be an Int in the branches that
     * test it; a wrong type there fails the cast.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The sentinel that rememberedValue returns when no value is stored yet. Comparing against
        // it by identity detects the first composition.
        val emptyMarker: NeverEqualPolicy = `Composer$Companion`.Empty
        val capturedInt = `f$6`
        val capturedThird = `f$5`
        val capturedSecond = `f$2`
        val unit = Unit
        val capturedFirst = `f$1`
        // A ClassCastException is thrown if a branch's captured values do not match the types its
        // constructor was expected to store.
        when (`$r8$classId`) {
            0 -> {
                val tooltipState = capturedFirst as TooltipStateImpl
                val state = capturedSecond as MutableState<*>
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                // OR-ing 1 into the captured flags sets the low bit before the flags pass through
                // updateChangedFlags. The same pattern appears in branches 2, 4, 5, 6, 7 and 9, so
                // the called composable treats this call as a forced one.
                LayoutUtilKt.WrappedAnchor(tooltipState, state, content, composer, Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            1 -> {
                val modifier = capturedFirst as Modifier
                val colors = capturedSecond as ContextMenuColors
                val builder = capturedThird as Function1<*, *>
                val composer = p1 as Composer
                // Here `f$6` is passed as the trailing default mask, not as changed flags, and the
                // changed value is built from 1 alone.
                ContextMenuUiKt.ContextMenuColumnBuilder(modifier, colors, builder, composer,
                        Updater.updateChangedFlags(1), `f$6`)
                return unit
            }
            2 -> {
                val colors = capturedFirst as ContextMenuColors
                val modifier = capturedSecond as Modifier
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                ContextMenuUiKt.ContextMenuColumn(colors, modifier, content, composer,
                        Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            3 -> {
                val provider = capturedFirst as LazyLayoutItemProvider
                val composer = p1 as Composer
                val changedFlags = Updater.updateChangedFlags(1)
                // Passes the item key, index and item data that the constructor at the bottom
                // stored in `f$2`, `f$6` and `f$5`.
                LazyLayoutKt.SkippableItem_JVlU9Rs(provider, `f$2`, `f$6`, `f$5`, composer, changedFlags)
                return unit
            }
            4 -> {
                val holder = capturedFirst as LazySaveableStateHolder
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                // The captured second value is the key under which the holder saves and restores
                // the content's state. Branch 9 does the same with a different holder type.
                holder.SaveableStateProvider(capturedSecond, content, composer, Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            5 -> {
                val session = capturedFirst as TextContextMenuSession
                val provider = capturedSecond as TextContextMenuDataProvider
                val action = capturedThird as Function0<*>
                val composer = p1 as Composer
                DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(session, provider, action,
                        composer, Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            6 -> {
                val modifier = capturedFirst as Modifier
                val local = capturedSecond as ProvidableCompositionLocal
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                `Operation$State`.ProvideBasicTextContextMenu(modifier, local, content, composer,
                        Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            7 -> {
                val provider = capturedFirst as OffsetProvider
                val alignment = capturedSecond as Alignment
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                SimpleLayoutKt.HandlePopup(provider, alignment, content, composer, Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            8 -> {
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                // Unlike the other branches, the low bit is OR-ed after updateChangedFlags. The
                // content lambda receives both captured arguments unchanged.
                content.invoke(capturedFirst, capturedSecond, composer, Updater.updateChangedFlags(capturedInt) or 1)
                return unit
            }
            9 -> {
                val holder = capturedFirst as SaveableStateHolderImpl
                val content = capturedThird as ComposableLambdaImpl
                val composer = p1 as Composer
                holder.SaveableStateProvider(capturedSecond, content, composer, Updater.updateChangedFlags(capturedInt or 1))
                return unit
            }
            10 -> {
                val state = capturedSecond as MutableState<*>
                val callback = capturedFirst as Function1<*, *>
                val action = capturedThird as Function0<*>
                val composer = p1 as Composer
                // Only the branches that manage their own skipping read p2.
                val changed = p2 as Int
                // A low-bit pair equal to 2 means the caller reports nothing changed. For example,
                // changed = 2 gives false and allows a skip, while changed = 3 or 0 gives true.
                val shouldRender = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                // When shouldExecute is false, the else path calls skipToGroupEnd, which leaves
                // the previously emitted button in place instead of rebuilding it.
                if (composerImpl.shouldExecute(changed and 1, shouldRender)) {
                    // Every value checked with changed must be checked on every pass, in the same
                    // order, so that the composer's change tracking stays aligned between
                    // compositions.
                    val invalid = composerImpl.changed(state) or composerImpl.changed(capturedInt) or composerImpl.changed(callback) or
                            composerImpl.changed(action)
                    var onClick = composerImpl.rememberedValue()
                    // The click lambda is rebuilt on the first composition or when any of the four
                    // inputs differs from the last pass. Otherwise the stored instance is reused,
                    // so the Button sees a stable onClick.
                    if (invalid || onClick === emptyMarker) {
                        onClick = `SettingsDialogsKt$$ExternalSyntheticLambda47`(capturedInt, state, action, callback)
                        composerImpl.updateRememberedValue(onClick)
                    }
                    // A circular-shaped Button whose content is a fixed lambda from the settings
                    // screen. The integer arguments are passed through as given.
                    CardKt.Button(onClick as Function0<*>, null, false, RoundedCornerShapeKt.CircleShape, null, null, null,
                            null, SettingsScreenKt.`_lambda$_380686580`, composerImpl, 805306368, 502)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            11 -> {
                val text = capturedFirst as String
                val function = capturedSecond as Function2<*, *, *>
                val action = capturedThird as Function0<*>
                val composer = p1 as Composer
                // Both dialog branches, 11 and 13, pass the same constant flags. The number in
                // `f$6` goes to the dialog as its second argument.
                val changedFlags = Updater.updateChangedFlags(3073)
                SettingsScreenKt.MikuUrlTestDialog(text, `f$6`, function, action, composer, changedFlags)
                return unit
            }
            12 -> {
                val intValues = capturedFirst as IntArray
                val callback = capturedSecond as Function1<*, *>
                val action = capturedThird as Function0<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                val shouldRender = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed and 1, shouldRender)) {
                    // The flow area fills the full width, grows to at most 360 in height and
                    // scrolls vertically with a remembered scroll state. Taller content scrolls
                    // instead of pushing the sheet taller.
                    val modifier = ImageKt.`scroll$default`(SizeKt.`heightIn_VpY3zN4$default`(SizeKt.FillWholeMaxWidth,
                            0.0f, 360f, 1), ImageKt.rememberScrollState(composerImpl), true)
                    val spacing = 12f
                    // Items are spaced 12 apart in both directions. The item content is remembered
                    // under a fixed key and receives the int array, the captured int, the callback
                    // and the action.
                    OffsetKt.FlowRow(modifier,
                            `Arrangement$SpacedAligned`(spacing, `SaversKt$$ExternalSyntheticLambda0`(3)),
                            Arrangement.spacedBy_0680j_4(spacing), null, 4, 0,
                            Thread_jvmKt.rememberComposableLambda(-1852594958,
                            `MikuBottomSheetsKt$$ExternalSyntheticLambda30`(intValues, capturedInt, callback, action), composerImpl),
                            composerImpl, 1597872, 40)
                } else {
                    // Skipping keeps the previously laid-out flow row.
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            13 -> {
                val text = capturedFirst as String
                val callback = capturedSecond as Function1<*, *>
                val action = capturedThird as Function0<*>
                val composer = p1 as Composer
                val changedFlags = Updater.updateChangedFlags(3073)
                SettingsScreenKt.MikuColorPickerDialog(text, `f$6`, callback, action, composer, changedFlags)
                return unit
            }
            else -> {
                val destinations = capturedFirst as List<*>
                val callback = capturedSecond as Function1<*, *>
                val extraItems = capturedThird as List<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                // Uses the same skip test as branch 10: a low-bit pair of 2 with the force bit
                // clear lets the whole sheet body be skipped.
                val shouldRender = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed and 1, shouldRender)) {
                    // The banner title is the app-name resource joined with a fixed suffix, and
                    // the subtitle is the author-summary resource. Both are resolved through the
                    // composer, so they follow the current configuration.
                    RegexKt.MikuCompactSheetBanner(`NetworkType$EnumUnboxingLocalUtility`.m(_UtilKt.stringResource(R.string.app_name,
                            composerImpl), " \u00b7 1.6.2-UwU"), _UtilKt.stringResource(R.string.uwu_author_summary, composerImpl),
                            composerImpl, 0)
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    // A 14-high gap separates the banner from the destination grid.
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 14f))
                    val spacing = 8f
                    // The grid column stacks its rows 8 apart and aligns them to the start edge.
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(spacing),
                            `Alignment$Companion`.Start, composerImpl, 6)
                    // The key hash, locals and materialized modifier are read before the node
                    // starts, because they are then written into the new or reused layout node.
                    val keyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalMap = composerImpl.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composerImpl, companion)
                    val constructor: `LayoutNode$Companion$Constructor$1` = `ComposeUiNode$Companion`.Constructor_2
                    // Emits the column's layout node inline. A new node is created only while
                    // inserting; on recomposition the existing node is reused and only its
                    // properties are updated.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    // Measure policy, locals and modifier are set or updated on every pass, while
                    // the key hash uses init and is written only when the node is first created.
                    Updater.set_impl(composerImpl, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    Updater.set_impl(composerImpl, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    Updater.init_impl(composerImpl, keyHash, `ComposeUiNode$Companion`.SetCompositeKeyHash)
                    Updater.reconcile_impl(composerImpl, `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composerImpl, modifier, `ComposeUiNode$Companion`.SetModifier)
                    // Opens the group for the rows. It must be closed by end(false) before
                    // end(true) closes the column node.
                    composerImpl.startReplaceGroup(1570030540)
                    // One row per chunk of destinations; the destination whose id matches is highlighted.
                    val rows = CollectionsKt.chunked(destinations)
                    // The row count comes from the chunked list. Iterating by index avoids
                    // creating an iterator on each recomposition. An empty destination list emits
                    // an empty column.
                    val rowCount = rows.size
                    var rowIndex = 0
                    while (rowIndex < rowCount) {
                        val row = rows.get(rowIndex)
                        rowIndex++
                        val rowItems = row as List<*>
                        // Each row fills the width and places its cards 8 apart with top
                        // alignment. Its node is emitted inline in the same way as the column.
                        val rowPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(spacing),
                                `Alignment$Companion`.Top, composerImpl, 6)
                        val rowKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                        val rowLocalMap: PersistentCompositionLocalMap = composerImpl.currentCompositionLocalScope()
                        val rowModifier = AbsoluteAlignment.materializeModifier(composerImpl, SizeKt.FillWholeMaxWidth)
                        composerImpl.startReusableNode()
                        if (composerImpl.inserting) {
                            composerImpl.createNode(constructor)
                        } else {
                            composerImpl.useNode()
                        }
                        Updater.set_impl(composerImpl, rowPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                        Updater.set_impl(composerImpl, rowLocalMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                        Updater.init_impl(composerImpl, rowKeyHash, `ComposeUiNode$Companion`.SetCompositeKeyHash)
                        Updater.reconcile_impl(composerImpl, `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composerImpl, rowModifier, `ComposeUiNode$Companion`.SetModifier)
                        // Opens a group for this row's cards. It is closed by end(false), and then
                        // end(true) closes the row node.
                        composerImpl.startReplaceGroup(700497631)
                        for (item in rowItems) {
                            val destination = item as NavDestination
                            // Exactly the destinations whose id equals the captured int are
                            // treated as selected. If none match, every card uses the unselected
                            // colors.
                            val selected = destination.id == capturedInt
                            val containerColor: Long
                            // Each color choice sits in its own replace group with a distinct key.
                            // Switching a card between selected and unselected then replaces just
                            // that group instead of misaligning the slots that follow.
                            if (selected) {
                                composerImpl.startReplaceGroup(472195725)
                                containerColor = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primaryContainer
                                composerImpl.end(false)
                            } else {
                                composerImpl.startReplaceGroup(472298986)
                                containerColor = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceContainerLow
                                composerImpl.end(false)
                            }
                            val contentColor: Long
                            if (selected) {
                                composerImpl.startReplaceGroup(472444779)
                                contentColor = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onPrimaryContainer
                                composerImpl.end(false)
                            } else {
                                composerImpl.startReplaceGroup(472549652)
                                contentColor = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface
                                composerImpl.end(false)
                            }
                            // A layout weight must be positive. The constant 1.0 passes this
                            // check, so the exception is never thrown here.
                            if (!(1.0f > 0.0)) {
                                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                            }
                            // A weight of 1 with fill on each card makes the cards in a row share
                            // its width equally. For example, three cards each get a third of the
                            // space left after two gaps of 8.
                            val weightModifier = LayoutWeightElement(1.0f, true)
                            val cornerRadius = 18f
                            // The border takes the primary color at 45% alpha when selected, and
                            // outlineVariant at 40% alpha otherwise.
                            val borderColor: Long
                            if (selected) {
                                composerImpl.startReplaceGroup(472890714)
                                borderColor = Color.`copy_wmQWz5c$default`(0.45f,
                                        (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary)
                                composerImpl.end(false)
                            } else {
                                composerImpl.startReplaceGroup(473012916)
                                borderColor = Color.`copy_wmQWz5c$default`(0.4f,
                                        (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant)
                                composerImpl.end(false)
                            }
                            // Each card's click handler is remembered per destination and rebuilt
                            // only when the callback or that destination changes.
                            val invalid = composerImpl.changed(callback) or composerImpl.changed(destination)
                            var onClick = composerImpl.rememberedValue()
                            if (invalid || onClick === emptyMarker) {
                                onClick = `MikuBottomSheetsKt$$ExternalSyntheticLambda18`(callback, destination, 0)
                                composerImpl.updateRememberedValue(onClick)
                            }
                            // The card receives the weight modifier, the chosen colors and a
                            // corner radius of 18. Its content lambda is remembered under a fixed
                            // key and gets the destination, the selection flag and the content
                            // color.
                            MikuComponentsKt.MikuSoftCard_1oL4kX8(weightModifier, containerColor, borderColor, cornerRadius, null,
                                    onClick as Function0<*>,
                                    Thread_jvmKt.rememberComposableLambda(1370919952,
                                    `MikuBottomSheetsKt$$ExternalSyntheticLambda19`(destination, selected,
                                    contentColor), composerImpl), composerImpl, 1575936, 16)
                        }
                        // Closes the card group first and then the row node. Reversing these calls
                        // would break the composer's group nesting.
                        composerImpl.end(false)
                        composerImpl.end(true)
                    }
                    // Closes the rows group and then the column node, mirroring the starts before
                    // the loop.
                    composerImpl.end(false)
                    composerImpl.end(true)
                    // After a 12-high gap, a full-width card with no border color and a radius of
                    // 20 shows the extra items. It is built from the list, the selected id and the
                    // callback.
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 12f))
                    MikuComponentsKt.MikuSoftCard_1oL4kX8(SizeKt.FillWholeMaxWidth,
                            (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceContainerLow, 0L,
                            20f, null, null,
                            Thread_jvmKt.rememberComposableLambda(678883253,
                            `MikuBottomSheetsKt$$ExternalSyntheticLambda12`(extraItems, capturedInt, callback, 2), composerImpl),
                            composerImpl, 1575942, 52)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    /**
     * Branch 3 constructor. It stores the provider, key, index and item data in the slots that
     * branch reads back.
     */
    constructor(provider: LazyLayoutItemProvider?, itemKey: Any?, index: Int, itemData: Any?, changed: Int) {
        `$r8$classId` = 3
        `f$1` = provider
        `f$2` = itemKey
        `f$6` = index
        `f$5` = itemData
    }

    /**
     * Branch 0 constructor. The changed flags kept in `f$6` are OR-ed with 1 when the branch runs.
     */
    constructor(tooltipState: TooltipStateImpl?, state: MutableState<*>?, content: ComposableLambdaImpl?, changed: Int) {
        `$r8$classId` = 0
        `f$1` = tooltipState
        `f$2` = state
        `f$5` = content
        `f$6` = changed
    }

    /**
     * Branch 8 constructor. The content lambda goes into `f$5`, and its two arguments go into
     * `f$1` and `f$2`.
     */
    constructor(content: ComposableLambdaImpl?, firstArgument: Any?, secondArgument: Any?, changed: Int) {
        `$r8$classId` = 8
        `f$5` = content
        `f$1` = firstArgument
        `f$2` = secondArgument
        `f$6` = changed
    }

    /**
     * Branch 1 constructor. `f$6` keeps the default mask, which is what branch 1 passes on.
     */
    constructor(modifier: Modifier?, colors: ContextMenuColors?, builder: Function1<*, *>?, changed: Int, defaultMask: Int) {
        `$r8$classId` = 1
        `f$1` = modifier
        `f$2` = colors
        `f$5` = builder
        `f$6` = defaultMask
    }

    /**
     * Shared constructor whose id is chosen by the caller. It fits branches 12, 13 and the grid
     * branch, which read a Function1 from `f$2`, the first value from `f$1` and the last from
     * `f$5`.
     */
    constructor(value: Any?, number: Int, callback: Function1<*, *>?, extra: Any?, classId: Int) {
        `$r8$classId` = classId
        `f$1` = value
        `f$6` = number
        `f$2` = callback
        `f$5` = extra
    }

    /**
     * Shared constructor for the branches whose third slot holds a function or content lambda and
     * whose int holds changed flags, such as 2, 4, 5, 6, 7 and 9.
     */
    constructor(first: Any?, second: Any?, function: Function<*>?, number: Int, classId: Int) {
        `$r8$classId` = classId
        `f$1` = first
        `f$2` = second
        `f$5` = function
        `f$6` = number
    }

    /**
     * Constructor for text-based branches such as 11, which cast `f$1` to String and `f$2` to a
     * function. Here `f$6` holds the number passed to the dialog.
     */
    constructor(text: String?, number: Int, function: Function<*>?, action: Function0<*>?, changed: Int, classId: Int) {
        `$r8$classId` = classId
        `f$1` = text
        `f$6` = number
        `f$2` = function
        `f$5` = action
    }
}
