/*
 * Builds the server input card of the STUN screen. With classId 0 it draws a rounded soft card
 * whose content is a second instance of this class with classId 1, remembered under a fixed key.
 * That second instance lays out a padded column with a header row, an outlined server text field
 * and a start button. Text edits go to onValueChange and the button calls onClick. The state's
 * server and isTesting values decide whether the field is editable and the button enabled.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import okio._UtilKt
import top.eldevio.mikubox.ui.component.MikuComponentsKt
import top.uwu.mikubox.R

/**
 * Shared lambda class: classId 0 is the list item wrapping the server card,
 * any other classId is the card content (header, server field and start button).
 */
class StunServerCardContent(
        @JvmField val state: StunUiState,
        @JvmField val onValueChange: Function1<String, Unit>,
        @JvmField val containerColor: Long,
        @JvmField val contentColor: Long,
        @JvmField val onClick: Function0<Unit>,
        @JvmField val classId: Int
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // When shouldExecute reports nothing to redo, skipToGroupEnd keeps the card drawn
                // last time.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The card gets 24-unit rounded corners; its content is this class again with
                    // classId 1, carrying the same state, callbacks and colours.
                    MikuComponentsKt.MikuSoftCard_1oL4kX8(
                            null, 0L, 0L, 0.0f,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24f), null,
                            Thread_jvmKt.rememberComposableLambda(
                                    856087373,
                                    StunServerCardContent(state, onValueChange, containerColor, contentColor, onClick, 1),
                                    composer
                            ),
                            composer, 1572864, 47
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The same fill-max-width modifier is reused for the column, the text field
                    // and the button, so all three span the card's width.
                    val fillMaxWidth = SizeKt.FillWholeMaxWidth
                    val padding = 16f
                    // The column is padded 16 on every side and spaces its children 12 apart; with
                    // three children (row, field, button) that gives two 12-unit gaps.
                    val columnModifier = OffsetKt.padding_3ABfNKs(fillMaxWidth, padding)
                    val spacing = 12f
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                            Arrangement.spacedBy_0680j_4(spacing), Alignment.Companion.Start, composer, 6)
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val materializedColumn = AbsoluteAlignment.materializeModifier(composer, columnModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Same node sequence as for every layout here: create while inserting,
                    // otherwise reuse, then set measure policy, locals, key hash (once) and
                    // modifier; the row below repeats it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(composer, columnKeyHash, setKeyHash)
                    val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, materializedColumn, setModifier)

                    // Header row: icon badge and title
                    val centerVertically = Alignment.Companion.CenterVertically
                    // The header row centres its children vertically, 12 apart, and uses a bare
                    // Modifier so it only wraps its content.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                            Arrangement.spacedBy_0680j_4(spacing), centerVertically, composer, 54)
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val materializedRow = AbsoluteAlignment.materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setLocals)
                    Updater.init_impl(composer, rowKeyHash, setKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    Updater.set_impl(composer, materializedRow, setModifier)
                    // The NAT icon badge comes first, then the bold title in the theme's
                    // titleSmall style and onSurface colour.
                    MikuComponentsKt.MikuSettingIconBadge(R.drawable.ic_baseline_nat_24, false, composer, 6, 2)
                    val title = _UtilKt.stringResource(R.string.nat_stun_server_hint, composer)
                    val titleSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    val weight = FontWeight.Bold
                    TextKt.Text_Nvy7gAk(
                            title, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface, 0L, weight, 0L,
                            null, 0L, 0, false, 0, 0, titleSmall, composer, 1572864, 0, 131002
                    )
                    // Closing the row here makes the text field and button children of the column
                    // rather than the header row.
                    composer.end(true)

                    val server = state.server
                    val isTesting = state.isTesting
                    val fieldShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(padding)
                    val fieldLabel = StunScreenKt.serverFieldLabel
                    // The field is enabled only when isTesting is false, so the server cannot be
                    // edited mid-test; its shape uses 16-unit corners and its label comes from
                    // StunScreenKt.serverFieldLabel.
                    OutlinedTextFieldKt.OutlinedTextField(
                            server, onValueChange, fillMaxWidth, !isTesting, null, fieldLabel, null, null,
                            false, null, null, null, true, 0, 0, fieldShape, null, composer, 1573248, 12582912, 6160304
                    )
                    // The button is only enabled while idle and with a server entered
                    val canStart = !isTesting && !state.server.isBlank()
                    val buttonShape = RoundedCornerShapeKt.CircleShape
                    // Button colours come from the two values the list builder passed in;
                    // contentColor and the state also go to the button's content lambda.
                    val colors = ButtonDefaults.buttonColors_ro_MJ88(containerColor, contentColor, composer)
                    val buttonContent = Thread_jvmKt.rememberComposableLambda(
                            2123099303, StunScreenLambda9(0, contentColor, state), composer)
                    // The button fires onClick only when canStart holds and uses a circle shape,
                    // which gives pill-shaped ends at full width.
                    CardKt.Button(
                            onClick, fillMaxWidth, canStart, buttonShape, colors, null, null, null,
                            buttonContent, composer, 805306416, 480
                    )
                    // Closes the column node opened above, after the header row, text field and
                    // button have been emitted into it.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
