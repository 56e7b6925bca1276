/*
 * Draws two pieces of an about page into whatever composition invokes it: a row of three action
 * pills, or a maintainer row with a round icon badge beside a title and a set of author link
 * chips. One object carries an integer selector and the shared URL opener, and invoke dispatches
 * on the selector. Both bodies first check the change flags, then either emit content or skip the
 * whole group. Click handlers are built from the opener and cached in the composition, so they
 * keep their identity across recompositions while the opener stays the same.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import kotlin.ranges.RangesKt
import okio._UtilKt
import top.eldevio.mikubox.ui.page.settings.SettingsScreenKt
import top.uwu.mikubox.R

/**
 * Instances are passed around as a three-argument composable body. The first argument is ignored,
 * the second must be a ComposerImpl and the third the Int change flags, or the casts in invoke
 * throw.
 */
class AboutScreenLambda31(
    val classId: Int,
    val openUrl: Function1<String, Unit>,
) : Function3<Any?, Any?, Any?, Unit> {

    // classId 0 renders the showcase pills, any other id the maintainer row
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        when (classId) {
            0 -> invokeShowcasePills(composer as ComposerImpl, changed as Int)
            else -> invokeMaintainerCard(composer as ComposerImpl, changed as Int)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeShowcasePills(composer: ComposerImpl, changed: Int) {
        // The body runs when the parameters are reported changed or the composer cannot skip. With
        // changed = 16 the mask 0x11 yields 16, so the second argument is false and the previous
        // output can be kept through skipToGroupEnd. With changed = 17 the mask yields 17 and the
        // body runs.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val github = _UtilKt.stringResource(R.string.github, composer)
            val openUrl = openUrl
            // changed() compares openUrl with the value stored at this slot and moves past it, and
            // rememberedValue() reads the next slot. This pair must be called in the same order on
            // every pass or the slots shift.
            val githubChanged = composer.changed(openUrl)
            var onGithub = composer.rememberedValue()
            val empty = Composer.Companion.Empty
            // A new handler is built on first composition, when the slot still holds Empty, or
            // when the opener instance changed; otherwise the cached one is reused, so the pill
            // sees a stable callback.
            if (githubChanged || onGithub === empty) {
                onGithub = AboutScreenLambda19(2, openUrl)
                composer.updateRememberedValue(onGithub)
            }
            AboutScreenKt.ShowcaseActionPill(R.drawable.ic_github, github, onGithub as Function0<Unit>, composer, 6)
            // Each pill uses its own changed/remembered slot pair, so the three handlers, built
            // with selectors 2, 3 and 4, are cached independently even though all depend on the
            // same opener.
            val appVersion = _UtilKt.stringResource(R.string.app_version, composer)
            val versionChanged = composer.changed(openUrl)
            var onVersion = composer.rememberedValue()
            if (versionChanged || onVersion === empty) {
                onVersion = AboutScreenLambda19(3, openUrl)
                composer.updateRememberedValue(onVersion)
            }
            AboutScreenKt.ShowcaseActionPill(R.drawable.ic_baseline_update_24, appVersion, onVersion as Function0<Unit>, composer, 6)
            val telegram = _UtilKt.stringResource(R.string.telegram, composer)
            val telegramChanged = composer.changed(openUrl)
            var onTelegram = composer.rememberedValue()
            if (telegramChanged || onTelegram === empty) {
                onTelegram = AboutScreenLambda19(4, openUrl)
                composer.updateRememberedValue(onTelegram)
            }
            AboutScreenKt.ShowcaseActionPill(R.drawable.ic_qu_shadowsocks_foreground, telegram, onTelegram as Function0<Unit>,
                composer, 6)
        } else {
            // Skipping leaves the pills from the last composition in place.
            composer.skipToGroupEnd()
        }
    }

    private fun invokeMaintainerCard(composer: ComposerImpl, changed: Int) {
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val fillWidth = SizeKt.FillWholeMaxWidth
            val gap = 14f
            // Fills the available width and pads it by 16 and 14. The same 14 is reused below as
            // the spacer width between the badge and the text.
            val rowModifier = OffsetKt.padding_VpY3zN4(fillWidth, 16f, gap)
            val centerVertically = Alignment.Companion.CenterVertically
            // Children are laid out from the start and centred vertically, so the 40 badge and the
            // text column line up on their midlines.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
            // The key hash and local scope are read before the node is started, so they describe
            // this position in the composition.
            val rowKeyHash = composer.compositeKeyHashCode.hashCode()
            val rowLocals = composer.currentCompositionLocalScope()
            val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
            val constructor = ComposeUiNode.Companion.Constructor
            composer.startReusableNode()
            // While inserting, on the first composition of this position, a new layout node is
            // created. On later passes the existing node is reused and only its properties are
            // updated below.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            // Measure policy, locals, key hash and modifier are written into the node. set_impl
            // writes when the node is new or the value differs, while init_impl writes the key
            // hash only for a new node.
            Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(composer, rowLocals, setLocals)
            val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.init_impl(composer, rowKeyHash, setKeyHash)
            val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(composer, applyOnDeactivated)
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(composer, rowMaterialized, setModifier)
            val companion = Modifier.Companion
            // The badge is a 40 circle. Clipping before the background makes the fill follow the
            // circle even though the background shape is a rectangle.
            val clipped = ClipKt.clip(SizeKt.size_3ABfNKs(companion, 40f),
                RoundedCornerShapeKt.CircleShape)
            val localColorScheme = ColorSchemeKt.LocalColorScheme
            val iconBackground = ImageKt.background_bw27NRU(clipped,
                (composer.consume(localColorScheme) as ColorScheme).primaryContainer, ColorKt.RectangleShape)
            // The box centres its one child, the icon, inside the badge.
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
            val boxKeyHash = composer.compositeKeyHashCode.hashCode()
            val boxLocals = composer.currentCompositionLocalScope()
            val boxMaterialized = AbsoluteAlignment.materializeModifier(composer, iconBackground)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
            Updater.set_impl(composer, boxLocals, setLocals)
            `IntIntPair$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
            Updater.set_impl(composer, boxMaterialized, setModifier)
            // The icon is 20, tinted with onPrimaryContainer to stand out on the badge fill, and
            // has no content description.
            val painter = RangesKt.painterResource(R.drawable.ic_action_copyright, 6, composer)
            val onPrimaryContainer = (composer.consume(localColorScheme) as ColorScheme).onPrimaryContainer
            IconKt.Icon_ww6aTOc(painter, null, SizeKt.size_3ABfNKs(companion, 20f), onPrimaryContainer, composer,
                440, 0)
            // Closes the badge box node. Each end(true) here must match one startReusableNode, so
            // the badge, column and row are closed in the reverse order of opening.
            composer.end(true)
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, gap))
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill lets the text column take all the width left after the badge and
            // spacer.
            val weightElement = LayoutWeightElement(1.0f, true)
            // Column children are start aligned with 6 between them.
            val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(6f),
                Alignment.Companion.Start, composer, 6)
            val columnKeyHash = composer.compositeKeyHashCode.hashCode()
            val columnLocals = composer.currentCompositionLocalScope()
            val columnMaterialized = AbsoluteAlignment.materializeModifier(composer, weightElement)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
            Updater.set_impl(composer, columnLocals, setLocals)
            `IntIntPair$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
            Updater.set_impl(composer, columnMaterialized, setModifier)
            val maintainerTitle = _UtilKt.stringResource(R.string.uwu_maintainer_title, composer)
            val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
            val weight = FontWeight.SemiBold
            // The title is drawn in the bodyMedium style, semibold, in the onSurface colour.
            TextKt.Text_Nvy7gAk(maintainerTitle, null, (composer.consume(localColorScheme) as ColorScheme).onSurface, 0L, weight, 0L,
                null, 0L, 0, false, 0, 0, bodyMedium, composer, 1572864, 0, 131002)
            // The chip row receives the same opener, so its links go through the caller's URL
            // handler.
            SettingsScreenKt.AuthorLinkChipsRow(openUrl, composer, 0)
            composer.end(true)
            // Closes the row node opened before the badge.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
