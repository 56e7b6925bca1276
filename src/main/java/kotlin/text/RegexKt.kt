/*
 * Collects unrelated helpers behind one abstract class. One group is Compose UI for bottom sheets:
 * a banner, navigation and menu sheet contents, action and radio rows, toggle tiles and pills, all
 * wrapped in one rounded sheet container, plus a lazy vertical grid wrapper. Each composable folds
 * parameter changes into a dirty bitmask, skips its body when nothing changed, emits layout nodes
 * through the composer, and stores a restart block built from its arguments. The other group
 * covers precondition checks, media type parsing, SQLite row counts, image header probing, camera
 * rotation math, XML attributes, WorkManager cancellation, coroutine context elements and lazy
 * values. The instance side gives default drag callbacks and builds text segment start and end
 * boundaries from the abstract next and previous lookups.
 */
package kotlin.text

import android.content.Context
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.internal.`Camera2CameraImpl$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.OverscrollKt
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridSlotCache
import androidx.compose.foundation.lazy.grid.`LazyGridDslKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.`AlertDialogKt$$ExternalSyntheticLambda3`
import androidx.compose.material3.`AlertDialogKt$$ExternalSyntheticLambda4`
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.RadioButtonKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.`TextKt$$ExternalSyntheticLambda0`
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.material3.internal.`BasicTooltipKt$$ExternalSyntheticLambda2`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`ComposerImplKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.`Updater$$ExternalSyntheticLambda0`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.runtime.saveable.SaverKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.android.selection.SegmentFinder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DensityWithConverter
import androidx.compose.ui.unit.LinearFontScaleConverter
import androidx.compose.ui.unit.fontscaling.FontScaleConverterFactory
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.ResolvableFuture
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.sqlite.SQLiteConnection
import androidx.work.Logger
import androidx.work.WorkInfo
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkManagerImpl
import com.airbnb.lottie.L
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.android.material.shape.ShapePath
import com.google.gson.JsonParseException
import com.dorratix.blurview.RenderScriptBlur
import io.nekohasekai.sagernet.database.DataStore
import okhttp3.MediaType
import okio._UtilKt
import org.xmlpull.v1.XmlPullParser
import top.eldevio.mikubox.ui.component.MikuComponentsKt
import top.eldevio.mikubox.ui.page.about.`AboutScreenKt$$ExternalSyntheticLambda23`
import top.eldevio.mikubox.ui.page.about.`AboutScreenKt$$ExternalSyntheticLambda26`
import top.eldevio.mikubox.ui.page.about.`AboutScreenKt$$ExternalSyntheticLambda40`
import top.eldevio.mikubox.ui.page.group.`GroupScreenKt$$ExternalSyntheticLambda37`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda22`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda23`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda30`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda36`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda5`
import top.eldevio.mikubox.ui.page.sheets.`MikuBottomSheetsKt$$ExternalSyntheticLambda7`
import top.eldevio.mikubox.ui.page.sheets.NavDestination
import top.eldevio.mikubox.ui.theme.MikuBoxThemeKt
import top.uwu.mikubox.R
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Locale
import java.util.regex.Matcher
import kotlin.ResultKt
import kotlin.SafePublicationLazyImpl
import kotlin.SynchronizedLazyImpl
import kotlin.UNINITIALIZED_VALUE
import kotlin.UnsafeLazyImpl
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.io.CloseableKt
import kotlin.ranges.RangesKt

/**
 * Subclasses must supply the clamp, capture, release and drag-state callbacks and the next and
 * previous boundary lookups. The four SegmentFinder boundary methods at the end are built only
 * from next and previous, so their results depend on those two returning -1 when no boundary
 * exists.
 */
abstract class RegexKt : NestedScrollView.OnScrollChangeListener, SegmentFinder {
    companion object {
        /**
         * Shared by every suppressLayout call on API levels below 29. It starts true, and once it
         * turns false it is never reset, so the direct call is never tried again for the life of
         * the process.
         */
        @JvmField
        var sTryHiddenSuppressLayout = true

        /**
         * Builds a Density whose font scaling follows the current configuration, so sp to dp
         * conversions match the user's font size setting.
         */
        @JvmStatic
        fun Density(context: Context): DensityWithConverter {
            val fontScale = context.resources.configuration.fontScale
            // When the factory has no converter for this font scale, a linear converter multiplies
            // by the scale directly.
            val converter = FontScaleConverterFactory.forScale(fontScale)
                ?: LinearFontScaleConverter(fontScale)
            // Pixel density comes from display metrics and font scale from the configuration. Both
            // are read once, so a later configuration change needs a new call.
            return DensityWithConverter(
                context.resources.displayMetrics.density,
                fontScale,
                converter
            )
        }

        /**
         * Wraps LazyGrid with a fixed column count, passing on the caller's grid state, fling
         * behavior and overscroll effect, and it caches the slot calculation until the columns
         * change.
         */
        @JvmStatic
        fun LazyVerticalGrid(
            columns: GridCells.Fixed,
            modifier: Modifier,
            state: LazyGridState,
            contentPadding: PaddingValuesImpl,
            verticalArrangement: Arrangement.Vertical,
            horizontalArrangement: Arrangement.Horizontal,
            flingBehavior: DefaultFlingBehavior,
            userScrollEnabled: Boolean,
            overscrollEffect: AndroidEdgeEffectOverscrollEffect,
            content: (Any?) -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-2072102870)
            // Each parameter takes its own bit field in the mask. A 4 means the composer saw a
            // change and a 2 means it did not. The constant bits mark the other parameters as
            // fixed, so only columns, contentPadding and the caller's changed mask can force work.
            val dirty = changed or (if (composerImpl.changed(columns)) 4 else 2) or 0x80 or
                (if (composerImpl.changed(contentPadding)) 2048 else 1024) or 0x16406000
            // Tracks the content lambda in its own mask, because its change bits are passed to
            // LazyGrid separately as the second flags value.
            val contentDirty = if (composerImpl.changedInstance(content)) 4 else 2
            val currentState: LazyGridState
            val currentEffect: AndroidEdgeEffectOverscrollEffect
            val currentFling: DefaultFlingBehavior
            // The body runs when any tracked bit shows a change or the content lambda changed.
            // Otherwise the composer skips to the group end and reuses the earlier output with the
            // passed-in values.
            if (composerImpl.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378 || (contentDirty and 3) != 2)) {
                composerImpl.startDefaults()
                val empty = Composer.Companion.Empty
                val defaultsDirty: Int
                // Bit 0 of changed means the defaults were already resolved on an earlier pass and
                // are still valid. In that case the caller's state, fling behavior and overscroll
                // effect are used as given.
                if ((changed and 1) != 0 && !composerImpl.defaultsInvalid) {
                    composerImpl.skipToGroupEnd()
                    currentState = state
                    currentFling = flingBehavior
                    defaultsDirty = dirty and 0x8e3ffc7f.toInt()
                    currentEffect = overscrollEffect
                } else {
                    // Every parameter is passed (there is no defaults mask), so the first pass
                    // also uses the caller's state, fling behavior, overscroll effect and
                    // userScrollEnabled as given.
                    currentState = state
                    currentFling = flingBehavior
                    currentEffect = overscrollEffect
                    defaultsDirty = dirty and 0x8e3ffc7f.toInt()
                }
                // endDefaults must pair with startDefaults before any other remembered slot is
                // read. Otherwise the slot order that rememberedValue relies on would shift
                // between passes.
                composerImpl.endDefaults()
                val columnsDirty = (defaultsDirty and 0xe) or 0x30
                // The slot cache is rebuilt only when the columns bits show a change, or when the
                // composer reports the columns value changed while the bits were uncertain. An
                // empty slot on first composition also triggers a build.
                val columnsChanged = (((columnsDirty and 0xe) xor 6) > 4 && composerImpl.changed(columns)) ||
                    (columnsDirty and 6) == 4
                var slotCache = composerImpl.rememberedValue()
                if (columnsChanged || slotCache === empty) {
                    // The cache wraps a lambda built from columns and horizontalArrangement. It
                    // computes slot sizes, and reusing it avoids redoing that per layout.
                    slotCache = GridSlotCache(`ComposerImplKt$$ExternalSyntheticLambda1`(2, columns, horizontalArrangement))
                    composerImpl.updateRememberedValue(slotCache)
                }
                // The first flags value keeps only the contentPadding bits from the defaults mask
                // and marks the rest as fixed. The second shifts the content lambda's bits into
                // the content parameter's slot.
                ResultKt.LazyGrid(
                    modifier, currentState, slotCache as GridSlotCache, contentPadding, currentFling, userScrollEnabled,
                    currentEffect, verticalArrangement, horizontalArrangement, content, composerImpl,
                    (defaultsDirty and 0x1c00) or 0x30c36006, 6 or ((contentDirty shl 3) and 0x70)
                )
            } else {
                composerImpl.skipToGroupEnd()
                currentState = state
                currentFling = flingBehavior
                currentEffect = overscrollEffect
            }
            // endRestartGroup returns null when nothing read during this pass can invalidate it.
            // Otherwise the stored block reruns this function with the same state, fling, effect
            // and scroll flag.
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `LazyGridDslKt$$ExternalSyntheticLambda0`(
                    columns, modifier, currentState, contentPadding, verticalArrangement,
                    horizontalArrangement, currentFling, userScrollEnabled, currentEffect, content, changed
                )
            }
        }

        /**
         * Draws a full-width banner with rounded corners and a three-stop gradient background. A
         * character image sits in the bottom end corner, and a title over a muted subtitle sits on
         * the start side.
         */
        @JvmStatic
        fun MikuCompactSheetBanner(title: String, subtitle: String, composer: Composer, changed: Int) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-615073636)
            // Worked example: with changed 0, an unchanged title adds 2 and an unchanged subtitle
            // adds 16, so dirty is 18. Then dirty and 0x13 equals 18 and the body is skipped. A
            // changed title makes dirty 20, which is not 18, so the body runs.
            val dirty = changed or (if (composerImpl.changed(title)) 4 else 2) or
                (if (composerImpl.changed(subtitle)) 32 else 16)
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                val palette = MikuBoxThemeKt.rememberMikuHeroPalette_Iv8Zu3U(composerImpl)
                // The drawable id is resolved from DataStore.bannerSettingsCharacter only on first
                // composition. After that the remembered id is reused, so a later change to that
                // setting shows only after this slot is created again.
                var drawable = composerImpl.rememberedValue()
                if (drawable === Composer.Companion.Empty) {
                    drawable = CloseableKt.resolveDrawable(DataStore.bannerSettingsCharacter)
                    composerImpl.updateRememberedValue(drawable)
                }
                val drawableId = (drawable as Number).toInt()
                val clipped = ClipKt.clip(
                    SizeKt.FillWholeMaxWidth,
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(22f)
                )
                // All three gradient stops come from the remembered hero palette. Each stored
                // value is turned into a Color before LinearGradient receives the list.
                val colors = arrayOf(
                    Color(palette.gradientStart.toULong()),
                    Color(palette.gradientMid.toULong()),
                    Color(palette.gradientEnd.toULong())
                )
                val gradientModifier = OffsetKt.padding_VpY3zN4(
                    ImageKt.`background$default`(clipped, LinearGradient(listOf(*colors), 0L, 9187343241974906880L)),
                    18f, 14f
                )
                // Opens a Box node with a top-start alignment policy. The character image and the
                // text column are both children of this node.
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                val boxKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                val boxLocalMap = composerImpl.currentCompositionLocalScope()
                val boxModifier = AbsoluteAlignment.materializeModifier(composerImpl, gradientModifier)
                val constructor = ComposeUiNode.Companion.Constructor_2
                // A node is created only while the composer is inserting new content. On
                // recomposition the existing node is reused, and the updaters below only push
                // values that differ.
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                // The measure policy, resolved locals, key hash, deactivation check and modifier
                // are applied in this fixed order. They must come after the node is started and
                // before any child is emitted.
                Updater.set_impl(composerImpl, boxPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                Updater.set_impl(composerImpl, boxLocalMap, setLocals)
                val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                Updater.init_impl(composerImpl, boxKeyHash, setKeyHash)
                val deactivatedAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                Updater.reconcile_impl(composerImpl, deactivatedAssertion)
                val setModifier = ComposeUiNode.Companion.SetModifier
                Updater.set_impl(composerImpl, boxModifier, setModifier)
                val boxScope = FlowRowOverflow.INSTANCE
                val painter = RangesKt.painterResource(drawableId, 6, composerImpl)
                val companion = Modifier.Companion
                // The image is 64 by 64 at 90 percent opacity and aligned to the bottom end of the
                // box. The column's end padding of 68 keeps the text clear of it.
                ImageKt.Image(
                    painter, null,
                    ClipKt.alpha(SizeKt.size_3ABfNKs(boxScope.align(companion, Alignment.Companion.BottomEnd), 64f), 0.9f), null,
                    ContentScale.Companion.Fit, 0.0f, composerImpl, 24632, 104
                )
                // Leave room on the end side for the character image
                val columnPadding = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 68f, 0.0f, 11)
                // The column stacks its children from the top with start alignment. It is emitted
                // as a second node inside the box with the same updater sequence.
                val columnPolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.Top, Alignment.Companion.Start, composerImpl, 0
                )
                val columnKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                val columnLocalMap = composerImpl.currentCompositionLocalScope()
                val columnModifier = AbsoluteAlignment.materializeModifier(composerImpl, columnPadding)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, columnPolicy, setMeasurePolicy)
                Updater.set_impl(composerImpl, columnLocalMap, setLocals)
                Updater.init_impl(composerImpl, columnKeyHash, setKeyHash)
                Updater.reconcile_impl(composerImpl, deactivatedAssertion)
                Updater.set_impl(composerImpl, columnModifier, setModifier)
                val typographyLocal = TypographyKt.LocalTypography
                val titleMedium = (composerImpl.consume(typographyLocal) as Typography).titleMedium
                // The title takes its change bits straight from the low field of dirty. The
                // subtitle call below shifts dirty right by 3 so its bits land in the same
                // position.
                TextKt.Text_Nvy7gAk(
                    title, null, palette.onHero, 0L, FontWeight.ExtraBold, 0L, null, 0L, 2, false, 1, 0, titleMedium,
                    composerImpl, (dirty and 0xe) or 0x180000, 24960, 110522
                )
                OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 2f))
                val bodySmall = (composerImpl.consume(typographyLocal) as Typography).bodySmall
                TextKt.Text_Nvy7gAk(
                    subtitle, null, palette.onHeroMuted, 0L, null, 0L, null, 0L, 2, false, 1, 0, bodySmall,
                    composerImpl, (dirty shr 3) and 0xe, 24960, 110586
                )
                // The first end closes the column node and the second closes the box node.
                // Removing either one would leave the node tree unbalanced.
                composerImpl.end(true)
                composerImpl.end(true)
            } else {
                composerImpl.skipToGroupEnd()
            }
            // The restart block keeps the original changed mask with the title and subtitle, so a
            // rerun on its own compares against the same inputs.
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `AboutScreenKt$$ExternalSyntheticLambda23`(changed, title, subtitle)
            }
        }

        /**
         * Fills the navigation sheet with a fixed main list of four destinations and a second list
         * whose first entry depends on showTraffic. Both lists go to one composable lambda
         * together with the selected id and the navigate callback.
         */
        @JvmStatic
        fun MikuNavigationSheetContent(
            selectedId: Int,
            showTraffic: Boolean,
            onNavigate: (Any?) -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-1657058930)
            val dirty = (if (composerImpl.changed(selectedId)) 4 else 2) or changed or
                (if (composerImpl.changed(showTraffic)) 32 else 16) or
                (if (composerImpl.changedInstance(onNavigate)) 256 else 128)
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                // The main list never depends on a parameter, so it is built once and read back
                // from its remembered slot on every later pass.
                var mainDestinations = composerImpl.rememberedValue()
                val empty = Composer.Companion.Empty
                if (mainDestinations === empty) {
                    mainDestinations = listOf(
                        NavDestination(R.id.nav_configuration, R.string.menu_configuration, R.drawable.ic_baseline_home_24),
                        NavDestination(R.id.nav_group, R.string.menu_group, R.drawable.ic_youtube_subscription),
                        NavDestination(R.id.nav_route, R.string.menu_route, R.drawable.ic_baseline_add_road_24),
                        NavDestination(R.id.nav_settings, R.string.settings, R.drawable.ic_action_settings)
                    )
                    composerImpl.updateRememberedValue(mainDestinations)
                }
                val mainList = mainDestinations as List<*>
                // A value of 32 in the showTraffic field means the composer saw that flag change.
                // The second list is then rebuilt rather than reused.
                val showTrafficChanged = (dirty and 0x70) == 32
                // The two rememberedValue calls are read by position. Their order must stay fixed,
                // or each would get the other's list after recomposition.
                var extraDestinations = composerImpl.rememberedValue()
                if (showTrafficChanged || extraDestinations === empty) {
                    // Example: with showTraffic true the list holds traffic, tools, log and about,
                    // which is four entries. With it false the traffic entry is left out and three
                    // remain.
                    extraDestinations = buildList {
                        if (showTraffic) {
                            add(NavDestination(R.id.nav_traffic, R.string.menu_traffic, R.drawable.ic_chart_line))
                        }
                        add(NavDestination(R.id.nav_tools, R.string.menu_tools, R.drawable.baseline_construction_24))
                        add(NavDestination(R.id.nav_logcat, R.string.menu_log, R.drawable.ic_baseline_bug_report_24))
                        add(NavDestination(R.id.nav_about, R.string.menu_about, R.drawable.ic_baseline_info_24))
                    }
                    composerImpl.updateRememberedValue(extraDestinations)
                }
                val extraList = extraDestinations as List<*>
                // The container receives a null modifier and a remembered lambda. That lambda
                // closes over both lists, selectedId and onNavigate, so the rows are drawn inside
                // the shared sheet surface.
                MikuSheetContainer(
                    null,
                    Thread_jvmKt.rememberComposableLambda(
                        -191403080,
                        `BasicTooltipKt$$ExternalSyntheticLambda2`(mainList, selectedId, onNavigate, extraList, 14),
                        composerImpl
                    ),
                    composerImpl, 48
                )
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `MikuBottomSheetsKt$$ExternalSyntheticLambda5`(selectedId, showTraffic, onNavigate, changed)
            }
        }

        /**
         * Draws the shared sheet surface at full width with rounded corners, using the scheme's
         * surface color and a tonal elevation of 2. The content lambda is placed inside it.
         */
        @JvmStatic
        fun MikuSheetContainer(modifier: Modifier?, content: ComposableLambdaImpl, composer: Composer, changed: Int) {
            var currentModifier = modifier
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(399334212)
            // OR-ing 6 into the modifier's field marks it as unchanged, so only the content's bits
            // and the caller's changed mask decide whether the surface is emitted again.
            val dirty = changed or 6
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                val cornerRadius = 28f
                SurfaceKt.Surface_T9BRK9s(
                    SizeKt.FillWholeMaxWidth, RoundedCornerShapeKt.`RoundedCornerShape_a9UjIt4$default`(cornerRadius, cornerRadius),
                    (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface, 0L, 2f, 0.0f, null,
                    Thread_jvmKt.rememberComposableLambda(
                        -264585761,
                        `AlertDialogKt$$ExternalSyntheticLambda4`(content, 5, 0.toByte()),
                        composerImpl
                    ),
                    composerImpl, 12607488, 104
                )
                // After a full pass the modifier handed to the restart block becomes
                // Modifier.Companion. When the body is skipped, the caller's value, possibly null,
                // is kept.
                currentModifier = Modifier.Companion
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `MikuBottomSheetsKt$$ExternalSyntheticLambda7`(currentModifier, content, changed, 0)
            }
        }

        /**
         * Shows a menu sheet with two remembered toggle states and the current color scheme. The
         * rows themselves are drawn by a lambda that also gets onSelect and the selected value.
         */
        @JvmStatic
        fun OtherMenuSheetContent(selected: Int, onSelect: (Any?) -> Unit, composer: Composer, changed: Int) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-1422676117)
            val dirty = (if (composerImpl.changed(selected)) 4 else 2) or changed or
                (if (composerImpl.changedInstance(onSelect)) 32 else 16)
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                // The first state starts false and the second starts true. Each is created once
                // per slot, so user toggles survive recomposition but reset when this content
                // leaves composition.
                var offState = composerImpl.rememberedValue()
                val empty = Composer.Companion.Empty
                if (offState === empty) {
                    offState = Updater.`mutableStateOf$default`(false)
                    composerImpl.updateRememberedValue(offState)
                }
                val initiallyOffState = offState as MutableState<*>
                var onState = composerImpl.rememberedValue()
                if (onState === empty) {
                    onState = Updater.`mutableStateOf$default`(true)
                    composerImpl.updateRememberedValue(onState)
                }
                val initiallyOnState = onState as MutableState<*>
                // The color scheme is read here, outside the lambda. A theme change therefore
                // reaches the rows only when this function itself runs again.
                val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                MikuSheetContainer(
                    null,
                    Thread_jvmKt.rememberComposableLambda(
                        1740198145,
                        `AlertDialogKt$$ExternalSyntheticLambda3`(scheme, initiallyOffState, initiallyOnState, onSelect, selected, 4),
                        composerImpl
                    ),
                    composerImpl, 48
                )
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `AboutScreenKt$$ExternalSyntheticLambda40`(selected, changed, onSelect)
            }
        }

        /**
         * Shows the sheet for creating a new profile as a remembered list of menu entries. The
         * list goes to a row-drawing lambda together with the color scheme and onSelect.
         */
        @JvmStatic
        fun ProfileMenuSheetContent(onSelect: (Any?) -> Unit, composer: Composer, changed: Int) {
            // Held in a local because both the trojan and the trojan_go entries use this same
            // security icon.
            val securityIcon = R.drawable.ic_baseline_security_24
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(408052193)
            val dirty = (if (composerImpl.changedInstance(onSelect)) 4 else 2) or changed
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
                val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                // The entry list is built once per slot, so adding or reordering entries changes
                // the menu only after the content is composed again from scratch.
                var entries = composerImpl.rememberedValue()
                if (entries === Composer.Companion.Empty) {
                    // Each entry: menu id, optional label override, icon
                    entries = listOf(
                        Triple(R.id.action_new_vless, "VLESS", R.drawable.baseline_flight_takeoff_24),
                        Triple(R.id.action_new_vmess, null, R.drawable.ic_baseline_cast_connected_24),
                        Triple(R.id.action_new_ss, null, R.drawable.ic_action_lock),
                        Triple(R.id.action_new_trojan, null, securityIcon),
                        Triple(R.id.action_new_hysteria, null, R.drawable.ic_baseline_speed_24),
                        Triple(R.id.action_new_tuic, null, R.drawable.ic_baseline_stream_24),
                        Triple(R.id.action_new_anytls, null, R.drawable.ic_notification_enhanced_encryption),
                        Triple(R.id.action_new_shadowtls, null, R.drawable.ic_certificate_outline),
                        Triple(R.id.action_new_wg, null, R.drawable.ic_baseline_vpn_key_24),
                        Triple(R.id.action_new_socks, null, R.drawable.ic_maps_directions_boat),
                        Triple(R.id.action_new_http, null, R.drawable.ic_wan),
                        Triple(R.id.action_new_ssh, null, R.drawable.ic_device_developer_mode),
                        Triple(R.id.action_new_naive, null, R.drawable.ic_baseline_layers_24),
                        Triple(R.id.action_new_mieru, null, R.drawable.ic_baseline_transform_24),
                        Triple(R.id.action_new_juicity, null, R.drawable.ic_baseline_compare_arrows_24),
                        Triple(R.id.action_new_trojan_go, null, securityIcon),
                        Triple(R.id.action_new_config, null, R.drawable.ic_code_braces),
                        Triple(R.id.action_new_chain, null, R.drawable.ic_baseline_link_24)
                    )
                    composerImpl.updateRememberedValue(entries)
                }
                // Only the VLESS entry sets a label override. Every other entry passes null in
                // that position.
                val entryList = entries as List<*>
                MikuSheetContainer(
                    null,
                    Thread_jvmKt.rememberComposableLambda(
                        -2082508553,
                        `AboutScreenKt$$ExternalSyntheticLambda26`(scheme, entryList, onSelect, 8),
                        composerImpl
                    ),
                    composerImpl, 48
                )
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `Updater$$ExternalSyntheticLambda0`(changed, 5, onSelect)
            }
        }

        /**
         * Unpacks two packed Long values into a Rect. In each one the high 32 bits hold the float
         * bits for x or width and the low 32 bits hold y or height. Example: an offset packing 10
         * and 20 with a size packing 30 and 40 gives left 10, top 20, right 40, bottom 60.
         */
        @JvmStatic
        fun Rect_tz77jQw(offset: Long, size: Long): Rect {
            return Rect(
                left = Float.fromBits((offset shr 32).toInt()),
                top = Float.fromBits((offset and 0xffffffffL).toInt()),
                right = Float.fromBits((size shr 32).toInt()) + Float.fromBits((offset shr 32).toInt()),
                bottom = (Float.fromBits((size and 0xffffffffL).toInt()) + Float.fromBits(
                    (offset and 0xffffffffL).toInt()
                ))
            )
        }

        /**
         * Draws a clickable full-width row with an icon, a spaced gap and a weighted label. The
         * selected state tints the background, icon and text. The selected parameter is optional
         * and is controlled by bit 2 (value 4) of defaults.
         */
        @JvmStatic
        fun SheetActionRow(
            iconRes: Int,
            text: String,
            selected: Boolean,
            onClick: () -> Unit,
            composer: Composer,
            changed: Int,
            defaults: Int,
        ) {
            var isSelected = selected
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(1498807719)
            // The icon's field is checked against the composer only when the caller's changed mask
            // left those bits unset. Otherwise the caller's bits are trusted as they are.
            val dirtyBase = (if ((changed and 6) == 0) changed or (if (composerImpl.changed(iconRes)) 4 else 2) else changed) or
                (if (composerImpl.changed(text)) 32 else 16)
            // When bit 2 (value 4) of defaults is set the caller omitted selected. Its field is then
            // marked fixed with 0x180 and the value is forced to false below.
            val selectedDefault = defaults and 4
            val dirtyWithSelected = if (selectedDefault != 0) {
                dirtyBase or 0x180
            } else {
                dirtyBase or (if (composerImpl.changed(selected)) 256 else 128)
            }
            val dirty = dirtyWithSelected or (if (composerImpl.changedInstance(onClick)) 2048 else 1024)
            // Same skip rule as the other rows: 1170 is the all-unchanged pattern across the four
            // parameter fields, so any changed field makes the masked value differ and the body
            // runs.
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
                if (selectedDefault != 0) {
                    isSelected = false
                }
                val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                // A selected row gets primaryContainer at 40 percent alpha behind it and an
                // unselected row stays transparent. The background is applied before clickable, so
                // the ripple draws over the tint.
                val rowModifier = OffsetKt.padding_VpY3zN4(
                    ImageKt.`clickable_oSLSa3U$default`(
                        ImageKt.background_bw27NRU(
                            SizeKt.FillWholeMaxWidth,
                            if (isSelected) Color.`copy_wmQWz5c$default`(0.4f, scheme.primaryContainer) else Color.Transparent,
                            ColorKt.RectangleShape
                        ),
                        false, null, onClick, 15
                    ),
                    16f, 13f
                )
                val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Companion.CenterVertically, composerImpl, 48)
                val keyHash = composerImpl.compositeKeyHashCode.hashCode()
                val localMap = composerImpl.currentCompositionLocalScope()
                val materialized = AbsoluteAlignment.materializeModifier(composerImpl, rowModifier)
                val constructor = ComposeUiNode.Companion.Constructor_2
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                Updater.init_impl(composerImpl, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                Updater.reconcile_impl(composerImpl, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(composerImpl, materialized, ComposeUiNode.Companion.SetModifier)
                // The icon's change bits go to painterResource directly from the low field of
                // dirty, so a changed resource id loads a new painter.
                val painter = RangesKt.painterResource(iconRes, dirty and 0xe, composerImpl)
                val iconTint = if (isSelected) scheme.primary else scheme.onSurfaceVariant
                val companion = Modifier.Companion
                IconKt.Icon_ww6aTOc(painter, null, SizeKt.size_3ABfNKs(companion, 20f), iconTint, composerImpl, 440, 0)
                OffsetKt.Spacer(composerImpl, SizeKt.width_3ABfNKs(companion, 12f))
                val bodyLarge = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                // Bold weight and the primary color mark the selected row. Unselected rows use
                // medium weight with onSurface text and onSurfaceVariant for the icon.
                val weight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                val textColor = if (isSelected) scheme.primary else scheme.onSurface
                TextKt.Text_Nvy7gAk(
                    text, LayoutWeightElement(1.0f, true), textColor, 0L, weight, 0L, null, 0L, 2, false, 1, 0,
                    bodyLarge, composerImpl, (dirty shr 3) and 0xe, 24960, 110520
                )
                composerImpl.end(true)
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                // The restart block gets the resolved isSelected value instead of the raw
                // parameter, so a rerun with the default bit set still ends up false.
                scope.block = `GroupScreenKt$$ExternalSyntheticLambda37`(iconRes, text, isSelected, onClick, changed, defaults, 1)
            }
        }

        /**
         * Draws a soft card that toggles between expanded and collapsed colors. Its content lambda
         * gets the scheme, text, icon and an animated arrow rotation.
         */
        @JvmStatic
        fun SheetExpandToggleTile(
            modifier: Modifier,
            iconRes: Int,
            text: String,
            expanded: Boolean,
            onClick: () -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-1542862772)
            val dirty = changed or (if (composerImpl.changed(modifier)) 4 else 2) or
                (if (composerImpl.changed(text)) 256 else 128) or (if (composerImpl.changed(expanded)) 2048 else 1024)
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
                val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                // The arrow animates toward 90 degrees when expanded and toward 0 when collapsed.
                // The returned state is read inside the content lambda, so only that lambda
                // redraws during the animation.
                val arrowRotation = AnimateAsStateKt.animateFloatAsState(
                    if (expanded) 90.0f else 0.0f, null, "ArrowRot", composerImpl, 3072, 22
                )
                // Expanded tiles use primaryContainer at 55 percent alpha with a primary border at
                // 45 percent. Collapsed tiles use surfaceContainerLow with an outlineVariant
                // border at 45 percent. The corner radius is 20.
                MikuComponentsKt.MikuSoftCard_1oL4kX8(
                    modifier,
                    if (expanded) Color.`copy_wmQWz5c$default`(0.55f, scheme.primaryContainer) else scheme.surfaceContainerLow,
                    Color.`copy_wmQWz5c$default`(0.45f, if (expanded) scheme.primary else scheme.outlineVariant), 20f, null,
                    onClick,
                    Thread_jvmKt.rememberComposableLambda(
                        -1600278609,
                        `MikuBottomSheetsKt$$ExternalSyntheticLambda30`(scheme, text, iconRes, arrowRotation),
                        composerImpl
                    ),
                    composerImpl, (dirty and 0xe) or 0x1b0c00, 16
                )
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `MikuBottomSheetsKt$$ExternalSyntheticLambda23`(modifier, iconRes, text, expanded, onClick, changed, 1)
            }
        }

        /**
         * Draws a full-width clickable row with an icon, a weighted label and a trailing radio
         * button. Tapping the row or the radio button calls the same onClick.
         */
        @JvmStatic
        fun SheetRadioRow(
            iconRes: Int,
            text: String,
            selected: Boolean,
            onClick: () -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-140177686)
            // The icon's field is never checked against the composer. Only text, selected, onClick
            // and the caller's changed mask can make the body run again.
            val dirty = changed or (if (composerImpl.changed(text)) 32 else 16) or
                (if (composerImpl.changed(selected)) 256 else 128) or
                (if (composerImpl.changedInstance(onClick)) 2048 else 1024)
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
                val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                val rowModifier = OffsetKt.padding_VpY3zN4(
                    ImageKt.`clickable_oSLSa3U$default`(SizeKt.FillWholeMaxWidth, false, null, onClick, 15),
                    16f, 6f
                )
                val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Companion.CenterVertically, composerImpl, 48)
                val keyHash = composerImpl.compositeKeyHashCode.hashCode()
                val localMap = composerImpl.currentCompositionLocalScope()
                val materialized = AbsoluteAlignment.materializeModifier(composerImpl, rowModifier)
                val constructor = ComposeUiNode.Companion.Constructor_2
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                Updater.init_impl(composerImpl, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                Updater.reconcile_impl(composerImpl, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(composerImpl, materialized, ComposeUiNode.Companion.SetModifier)
                val painter = RangesKt.painterResource(iconRes, 6, composerImpl)
                val iconTint = if (selected) scheme.primary else scheme.onSurfaceVariant
                val companion = Modifier.Companion
                IconKt.Icon_ww6aTOc(painter, null, SizeKt.size_3ABfNKs(companion, 20f), iconTint, composerImpl, 440, 0)
                OffsetKt.Spacer(composerImpl, SizeKt.width_3ABfNKs(companion, 12f))
                val bodyLarge = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                val weight = if (selected) FontWeight.Bold else FontWeight.Medium
                val textColor = if (selected) scheme.primary else scheme.onSurface
                TextKt.Text_Nvy7gAk(
                    text, LayoutWeightElement(1.0f, true), textColor, 0L, weight, 0L, null, 0L, 0, false, 0, 0,
                    bodyLarge, composerImpl, (dirty shr 3) and 0xe, 0, 131000
                )
                // Shifting dirty right by 6 moves the selected and onClick fields into the radio
                // button's first two parameter positions.
                RadioButtonKt.RadioButton(selected, onClick, null, false, null, composerImpl, (dirty shr 6) and 0x7e)
                composerImpl.end(true)
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `MikuBottomSheetsKt$$ExternalSyntheticLambda36`(iconRes, text, selected, onClick, changed)
            }
        }

        /**
         * Draws a rounded clickable surface with a corner radius of 16 and hands its icon, text
         * and content color to a lambda. The highlighted flag switches between the primary pair
         * and the secondaryContainer pair.
         */
        @JvmStatic
        fun TonalActionPill(
            modifier: Modifier,
            iconRes: Int,
            text: String,
            highlighted: Boolean,
            onClick: () -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-58299938)
            val dirty = changed or (if (composerImpl.changed(modifier)) 4 else 2) or
                (if (composerImpl.changed(text)) 256 else 128) or
                (if (composerImpl.changedInstance(onClick)) 16384 else 8192)
            if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
                val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                // The container and content colors are picked as matched pairs, primary with
                // onPrimary and secondaryContainer with onSecondaryContainer, so the text stays
                // readable on either background.
                val containerColor = if (highlighted) scheme.primary else scheme.secondaryContainer
                val contentColor = if (highlighted) scheme.onPrimary else scheme.onSecondaryContainer
                // The flags move onClick's bits into the first position and the modifier's bits
                // into the second, because the surface takes onClick before modifier.
                SurfaceKt.Surface_o_FOJdg(
                    onClick, modifier, false, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16f), containerColor,
                    contentColor, 0.0f, null, null,
                    Thread_jvmKt.rememberComposableLambda(
                        -924350999,
                        `MikuBottomSheetsKt$$ExternalSyntheticLambda22`(iconRes, contentColor, text),
                        composerImpl
                    ),
                    composerImpl, ((dirty shr 12) and 0xe) or ((dirty shl 3) and 0x70), 964
                )
            } else {
                composerImpl.skipToGroupEnd()
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = `MikuBottomSheetsKt$$ExternalSyntheticLambda23`(modifier, iconRes, text, highlighted, onClick, changed, 0)
            }
        }

        /**
         * Searches for the next match from nextIndex. It returns null when none remains and
         * otherwise returns a result bound to this matcher and the input.
         */
        @JvmStatic
        fun Matcher.`_access$findNext`(
            nextIndex: Int,
            input: CharSequence,
        ): MatcherMatchResult? {
            return if (find(nextIndex)) MatcherMatchResult(this, input) else null
        }

        /**
         * Cancels a work spec and every spec that depends on it, directly or through others, in
         * the database. It then stops the running worker for the root id and asks each scheduler
         * to drop it.
         */
        @JvmStatic
        fun cancel(workManagerImpl: WorkManagerImpl, workSpecId: String) {
            val workDatabase = workManagerImpl.mWorkDatabase
            val workSpecDao = workDatabase.workSpecDao()
            val dependencyDao = workDatabase.dependencyDao()
            // Works as a stack: removeLast takes the newest id, so dependents are handled depth
            // first. An id reachable along two paths is handled once for each path.
            val idsToProcess = mutableListOf(workSpecId)
            while (idsToProcess.isNotEmpty()) {
                val id = idsToProcess.removeLast()
                val state = workSpecDao.getState(id)
                // Specs that already succeeded or failed keep their state, but their dependents
                // are still pushed below and so still get cancelled.
                if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
                    workSpecDao.__db.assertNotSuspendingTransaction()
                    // The prepared statement comes from a shared pool. The outer finally returns
                    // it even when the update throws.
                    val stmt = workSpecDao.__preparedStmtOfSetCancelledState.acquire()
                    stmt.bindString(1, id)
                    try {
                        // The update runs in its own transaction for each id. If
                        // executeUpdateDelete throws, the transaction ends without being marked
                        // successful and the update is rolled back.
                        workSpecDao.__db.beginTransaction()
                        try {
                            stmt.executeUpdateDelete()
                            workSpecDao.__db.setTransactionSuccessful()
                        } finally {
                            workSpecDao.__db.endTransaction()
                        }
                    } finally {
                        workSpecDao.__preparedStmtOfSetCancelledState.release(stmt)
                    }
                }
                // Dependents are pushed whether or not this id's state changed. Every spec
                // downstream of the root is therefore visited.
                idsToProcess.addAll(dependencyDao.getDependentWorkIds(id))
            }
            val processor = workManagerImpl.mProcessor
            // The cancelled id is recorded and the worker removed under the processor's lock, so
            // no other thread sees the worker after it is marked cancelled.
            val futureWorker = synchronized(processor.mLock) {
                Logger.LogcatLogger.get().debug(
                    Processor.TAG,
                    "Processor cancelling $workSpecId"
                )
                processor.mCancelledIds.add(workSpecId)
                processor.cleanUpWorkerUnsafe(workSpecId)
            }
            // The interrupt runs outside the lock with the worker taken out above, which may be
            // null if nothing was running.
            Processor.interrupt(workSpecId, futureWorker, 1)
            // Only the root id goes to the schedulers. Dependents are cancelled in the database
            // alone.
            for (scheduler in workManagerImpl.mSchedulers as List<Scheduler>) {
                scheduler.cancel(workSpecId)
            }
        }

        /**
         * Throws an IllegalArgumentException without a message when the condition is false.
         */
        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Zero passes. Only negative values throw.
         */
        @JvmStatic
        fun checkArgumentNonnegative(arg: Int) {
            if (arg < 0) {
                throw IllegalArgumentException()
            }
        }

        /**
         * A null errorMessage becomes the text "null" through toString, so the exception always
         * has a non-null message.
         */
        @JvmStatic
        fun checkNotNull(`object`: Any?, errorMessage: String?) {
            if (`object` == null) {
                throw NullPointerException(errorMessage.toString())
            }
        }

        /**
         * Unlike the argument checks, this one takes the message first and throws
         * IllegalStateException.
         */
        @JvmStatic
        fun checkState(message: String, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(message)
            }
        }

        /**
         * Ampersand is replaced first, so the ampersands added by the later entity replacements
         * are not escaped a second time.
         */
        @JvmStatic
        fun escape(text: String): String {
            return text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;")
        }

        /**
         * Parses a media type string. It requires a type and subtype at the start, then reads the
         * parameters one at a time from where the last match ended. It stores the parameters in an
         * array of alternating names and values and throws on any text that is not a parameter.
         */
        @JvmStatic
        fun get(string: String): MediaType {
            val typeSubtype = MediaType.TYPE_SUBTYPE.matcher(string)
            // lookingAt anchors the match at the start of the string but allows trailing text,
            // which the parameter loop then handles.
            if (!typeSubtype.lookingAt()) {
                throw IllegalArgumentException("No subtype found for: \"$string\"")
            }
            typeSubtype.group(1).lowercase(Locale.US)
            typeSubtype.group(2).lowercase(Locale.US)
            val parameterNamesAndValues = ArrayList<String?>()
            val parameter = MediaType.PARAMETER.matcher(string)
            var position = typeSubtype.end()
            while (position < string.length) {
                // Limiting the region to the text after the last match makes each parameter match
                // start exactly where the previous one ended.
                parameter.region(position, string.length)
                if (!parameter.lookingAt()) {
                    throw IllegalArgumentException(
                        "Parameter is not formatted correctly: \"${string.substring(position)}\" for: \"$string\""
                    )
                }
                val name = parameter.group(1)
                // A match with no name still consumes text, so the position moves past it and the
                // loop goes on without recording a pair.
                if (name == null) {
                    position = parameter.end()
                    continue
                }
                var value = parameter.group(2)
                // The value comes from the second group when present and otherwise from the third.
                // Example: a value of 'abc' is five characters, so the quotes are stripped to abc.
                // A bare '' is only two characters and is kept as it is.
                if (value == null) {
                    value = parameter.group(3)
                } else if (value.startsWith("'") && value.endsWith("'") && value.length > 2) {
                    // Strip single quotes around the value
                    value = value.substring(1, value.length - 1)
                }
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(value)
                position = parameter.end()
            }
            // Names and values sit at even and odd indexes, so the array length is always twice
            // the number of recorded parameters.
            return MediaType(parameterNamesAndValues.toTypedArray(), string)
        }

        /**
         * Wires a completer to a new SafeFuture and its cancellation future, then hands the
         * completer to the resolver. The returned future completes only through that completer.
         */
        @JvmStatic
        fun getFuture(resolver: CallbackToFutureAdapter.Resolver<Any?>): CallbackToFutureAdapter.SafeFuture<Any?> {
            val completer = CallbackToFutureAdapter.Completer<Any?>()
            completer.cancellationFuture = ResolvableFuture()
            val safeFuture = CallbackToFutureAdapter.SafeFuture(completer)
            completer.future = safeFuture
            // The tag defaults to the resolver's class and is replaced only when attachCompleter
            // returns a non-null value.
            completer.tag = resolver.javaClass
            try {
                resolver.attachCompleter(completer)?.let {
                    completer.tag = it
                }
            } catch (throwable: Exception) {
                // An exception thrown by the resolver fails the returned future instead of
                // reaching the caller.
                safeFuture.delegate.setException(throwable)
            }
            return safeFuture
        }

        /**
         * Returns -1 when the latest statement on this connection changed no rows. Otherwise it
         * returns SQLite's last_insert_rowid. It must run on the same connection right after the
         * insert, because both queries report that connection's most recent statement.
         */
        @JvmStatic
        fun getLastInsertedRowId(connection: SQLiteConnection): Long {
            if (getTotalChangedRows(connection) == 0) {
                return -1L
            }
            connection.prepare("SELECT last_insert_rowid()").use { stmt ->
                stmt.step()
                return stmt.getLong(0)
            }
        }

        /**
         * Asks each header parser in turn for the EXIF orientation and returns the first known
         * value. It returns UNKNOWN_ORIENTATION when the stream is null or no parser recognizes
         * it.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getOrientation(
            imageHeaderParsers: List<ImageHeaderParser>,
            inputStream: InputStream?,
            byteArrayPool: RenderScriptBlur,
        ): Int {
            var orientation = ImageHeaderParser.UNKNOWN_ORIENTATION
            if (inputStream == null) {
                return orientation
            }
            var `is`: InputStream = inputStream
            if (!`is`.markSupported()) {
                // Streams that cannot mark are wrapped in a buffered stream that takes its buffers
                // from the given pool, so reset below can rewind.
                `is` = RecyclableBufferedInputStream(inputStream, byteArrayPool)
            }
            // Up to 5242880 bytes may be read before reset is called. A parser that reads further
            // would make the reset fail.
            `is`.mark(5242880)
            for (i in imageHeaderParsers.indices) {
                val parser = imageHeaderParsers[i]
                var result: Int
                try {
                    result = parser.getOrientation(`is`, byteArrayPool)
                } finally {
                    // Reset runs in finally, so every parser, and the caller afterwards, starts
                    // from the marked beginning even when a parser throws.
                    `is`.reset()
                }
                if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                    orientation = result
                    break
                }
            }
            return orientation
        }

        /**
         * Combines two rotations into one in the range 0 to 359. Example: source 90 and target 270
         * gives 0 when facing the same way, since 360 mod 360 is 0. When opposite facing it gives
         * 180, since 90 minus 270 plus 360 is 180.
         */
        @JvmStatic
        fun getRelativeImageRotation(
            targetRotationDegrees: Int,
            sourceRotationDegrees: Int,
            isOppositeFacing: Boolean,
        ): Int {
            // Adding 360 before the modulo keeps the result non-negative when the target is larger
            // than the source, as long as both are below 360.
            val result = if (isOppositeFacing) {
                (sourceRotationDegrees - targetRotationDegrees + 360) % 360
            } else {
                (sourceRotationDegrees + targetRotationDegrees) % 360
            }
            if (_UtilKt.isDebugEnabled("CameraOrientationUtil")) {
                _UtilKt.d(
                    "CameraOrientationUtil",
                    "getRelativeImageRotation: destRotationDegrees=$targetRotationDegrees, " + "sourceRotationDegrees=$sourceRotationDegrees, isOppositeFacing=" + isOppositeFacing + ", result=" + result,
                    null
                )
            }
            return result
        }

        /**
         * Looks up an attribute by name in three steps and returns null if none match. Example:
         * for "xlink:href" it first tries that exact name, then "href" without the prefix, then
         * the href attribute in the xlink namespace.
         */
        @JvmStatic
        fun getStringAttr(name: String, parser: XmlPullParser): String? {
            for (i in 0 until parser.attributeCount) {
                if (parser.getAttributeName(i) == name) {
                    return parser.getAttributeValue(i)
                }
            }
            // Only names with a colon get the unprefixed retry. Everything up to the first colon
            // is dropped.
            if ((name.contains(":"))) {
                val unprefixedName = name.substringAfter(":")
                for (i in 0 until parser.attributeCount) {
                    if (parser.getAttributeName(i) == unprefixedName) {
                        return parser.getAttributeValue(i)
                    }
                }
            }
            // Fall back to the href attribute in the xlink namespace
            if ((name == "xlink:href")) {
                val value =
                    parser.getAttributeValue("http://www.w3.org/1999/xlink", "href")
                if (value != null) return value
            }
            return null
        }

        /**
         * Returns SQLite's changes(), the number of rows the connection's most recent INSERT,
         * UPDATE or DELETE modified. The Long result is narrowed to Int.
         */
        @JvmStatic
        fun getTotalChangedRows(connection: SQLiteConnection): Int {
            connection.prepare("SELECT changes()").use { statement ->
                statement.step()
                return statement.getLong(0).toInt()
            }
        }

        /**
         * Probes the stream with each parser and returns the first image type that is not UNKNOWN.
         * Marking, buffering and resetting work the same way as in getOrientation.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getType(
            imageHeaderParsers: List<ImageHeaderParser>,
            inputStream: InputStream?,
            byteArrayPool: RenderScriptBlur,
        ): ImageType {
            if (inputStream == null) {
                return ImageType.UNKNOWN
            }
            var `is`: InputStream = inputStream
            if (!`is`.markSupported()) {
                `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
            }
            `is`.mark(5242880)
            for (i in imageHeaderParsers.indices) {
                val parser = imageHeaderParsers[i]
                val type: ImageType
                try {
                    type = parser.getType(`is`)
                } finally {
                    `is`.reset()
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        /**
         * Picks a 5-bit index from an offset, shifting first and then masking. Example: offset
         * 1000 with segmentSizePow 3 gives 1000 shifted right by 3, which is 125, and 125 and 31
         * is 29. The result is always between 0 and 31.
         */
        @JvmStatic
        fun indexSegment(offset: Int, segmentSizePow: Int): Int {
            return offset shr segmentSizePow and 31
        }

        /**
         * Returns a Lazy whose implementation depends on the ordinal branch. Branch 0 locks around
         * the initializer. Branches 1 and 2 store the initializer and start with the
         * UNINITIALIZED_VALUE marker, which tells them the value has not been computed yet.
         */
        @JvmStatic
        fun lazy(initializer: () -> Any?): Lazy<Any?> {
            return when (`Camera2CameraImpl$$ExternalSyntheticOutline0`.ordinal(3)) {
                0 -> SynchronizedLazyImpl(initializer)
                1 -> {
                    val impl = SafePublicationLazyImpl<Any?>()
                    impl.initializer = initializer
                    impl._value = UNINITIALIZED_VALUE
                    impl
                }
                2 -> {
                    val impl = UnsafeLazyImpl<Any?>()
                    impl.initializer = initializer
                    impl._value = UNINITIALIZED_VALUE
                    impl
                }
                else -> throw JsonParseException()
            }
        }

        /**
         * A single element works as a context holding only itself, so removing its own key leaves
         * the empty context and any other key leaves it unchanged.
         */
        @JvmStatic
        fun minusKey(
            receiver: CoroutineContext.Element,
            key: CoroutineContext.Key<*>,
        ): CoroutineContext {
            return if (receiver.key == key) EmptyCoroutineContext else receiver
        }

        /**
         * Toggles layout suppression on a ViewGroup. From API 29 the call is made directly. On
         * older levels it is attempted only while the shared flag allows it.
         */
        @JvmStatic
        fun suppressLayout(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                ContextCompat.suppressLayout(group, suppress)
                return
            }
            if (sTryHiddenSuppressLayout) {
                try {
                    ContextCompat.suppressLayout(group, suppress)
                } catch (e: NoSuchMethodError) {
                    // Stop retrying once the method is known to be missing
                    sTryHiddenSuppressLayout = false
                }
            }
        }

        /**
         * Maps the four Surface rotation constants to degrees. Any other value throws, so callers
         * must pass one of those constants.
         */
        @JvmStatic
        fun surfaceRotationToDegrees(surfaceRotation: Int): Int {
            return when (surfaceRotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> throw IllegalArgumentException("Unsupported surface rotation: $surfaceRotation")
            }
        }

        /**
         * Same check as the message-less version, but a null message becomes the text "null".
         */
        @JvmStatic
        fun checkArgument(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage.toString())
            }
        }

        /**
         * Tries each parser on the buffer and returns the first type that is not UNKNOWN. The
         * buffer's position is set back to 0 after every attempt, so each parser reads from the
         * start and the caller gets the buffer back at position 0 whatever its position was
         * before.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getType(imageHeaderParsers: List<ImageHeaderParser>, buffer: ByteBuffer?): ImageType {
            if (buffer == null) {
                return ImageType.UNKNOWN
            }
            for (i in imageHeaderParsers.indices) {
                val parser = imageHeaderParsers[i]
                val type: ImageType
                try {
                    type = parser.getType(buffer)
                } finally {
                    (buffer as Buffer).position(0)
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        /**
         * Returns this element when the key matches and null otherwise, which is how a single
         * element answers a lookup as a whole context.
         */
        @JvmStatic
        fun get(receiver: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            return if (receiver.key == key) receiver else null
        }
    }

    /**
     * Both drag ranges default to 0, so a subclass must override them to allow dragging along that
     * axis.
     */
    open fun getViewHorizontalDragRange(child: View): Int = 0

    open fun getViewVerticalDragRange(): Int = 0

    /**
     * The edge and capture callbacks below do nothing unless overridden.
     */
    open fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {

    }

    open fun onEdgeTouched() {

    }

    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {

    }

    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    abstract fun clampViewPositionVertical(child: View, top: Int): Int

    abstract fun next(offset: Int): Int

    abstract fun previous(offset: Int): Int

    abstract fun getCornerPath(shapePath: ShapePath, interpolation: Float, elevation: Float)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    /**
     * An end boundary is any boundary after the offset, so next is returned as it is, including -1
     * when none exists.
     */
    override fun nextEndBoundary(offset: Int): Int {
        return next(offset);
    }

    /**
     * A start boundary counts only if another boundary follows it. Example with boundaries at 0, 5
     * and 10: from 2, next gives 5 and 10 follows, so the result is 5. From 7, next gives 10 and
     * nothing follows, so the result is -1.
     */
    override fun nextStartBoundary(offset: Int): Int {
        val next = next(offset)
        if (next == -1) return -1
        val nextOfNext = next(next)
        return if (nextOfNext == -1) -1 else next
    }

    /**
     * Mirrors nextStartBoundary. With boundaries at 0, 5 and 10: from 7, previous gives 5 and 0
     * comes before it, so the result is 5. From 3, previous gives 0 with nothing before it, so the
     * result is -1.
     */
    override fun previousEndBoundary(offset: Int): Int {
        val previous = previous(offset)
        if (previous == -1) return -1
        return if (previous(previous) == -1) -1 else previous
    }

    /**
     * A start boundary is any boundary before the offset, so previous is returned unchanged.
     */
    override fun previousStartBoundary(offset: Int): Int {
        return previous(offset)
    }
}
