/*
 * Builds the body of an animated expandable settings section as one column. The blur variant shows
 * a switch and then sliders for radius and alpha; the other variant shows a single IP display
 * switch. Each row reads its value from the shared state and reports edits through the callbacks
 * object. Slider edits pass through SettingsScreenIntSetter handlers, which round and clamp the
 * value before calling back.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import top.uwu.mikubox.R

/**
 * Column content of an expandable settings section.
 * [variant] 0 shows the bottom blur options, any other value the IP info option.
 */
class SettingsBlurAndIpInfoColumn(
    val callbacks: SettingsScreenCallbacks,
    val state: State<SettingsUiState>,
    val variant: Int,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {

    /**
     * The scope parameter is not read. The changed flags decide whether the body runs again.
     */
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // Runs the body unless the flags say the inputs are unchanged and the lowest bit
                // does not force a run; otherwise skipToGroupEnd keeps the rows already emitted.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(Modifier)
                    val factory = ComposeUiNode.Constructor
                    // Opens the column's layout node. Every row emitted before endNode becomes its
                    // child, so rows must stay between these two calls or the node tree goes out
                    // of balance.
                    composer.startReusableNode()
                    // On first composition a new node is created; on later passes the existing
                    // node is reused and only its properties are updated.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Applies the top-start measure policy, locals, key hash and modifier. init
                    // applies the key hash only to a new node, while set applies a value again
                    // only when it differs.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).init(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
                    SettingsGroupDivider(0, composer)
                    SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.blur_bottom_blob_anim_title, composer), stringResource(R.string.blur_bottom_blob_anim_summary, composer), state.value.blurBottomBlobAnim, false, callbacks.onSetBlurBottomBlobAnim, null, composer, 6, 80)
                    SettingsGroupDivider(0, composer)
                    val radiusTitle = stringResource(R.string.blur_bottom_radius_title, composer)
                    val radius = state.value.blurBottomRadius
                    // 24 is passed in the steps position, and the handler clamps to the same 0..25
                    // range after rounding, so 25.4 is stored as 25.
                    val radiusRange = 0.0f..25.0f
                    val radiusText = state.value.blurBottomRadius.toString()
                    val radiusCallbacksChanged = composer.changed(callbacks)
                    // The handler is rebuilt only on first composition, when the slot holds
                    // Composer.Empty, or when callbacks has changed, so recompositions pass the
                    // same instance.
                    var onRadiusChange = composer.rememberedValue()
                    if (radiusCallbacksChanged || onRadiusChange == Composer.Empty) {
                        onRadiusChange = SettingsScreenIntSetter(callbacks, 0)
                        composer.updateRememberedValue(onRadiusChange)
                    }
                    SettingsSliderRow(R.drawable.ic_toggle_switch, radiusTitle, null, radius, radiusRange, 24, radiusText, onRadiusChange as (Float) -> Unit, null, composer, 196614, 260)
                    SettingsGroupDivider(0, composer)
                    val alphaTitle = stringResource(R.string.blur_bottom_alpha_title, composer)
                    val alpha = state.value.blurBottomAlpha
                    // The alpha range is 0 to 100, with 19 passed as steps, and the label adds a
                    // percent sign to the state value's text.
                    val alphaRange = 0.0f..100.0f
                    val alphaText = state.value.blurBottomAlpha.toString() + "%"
                    // Has its own remembered slot and change check, separate from the radius
                    // handler.
                    val alphaCallbacksChanged = composer.changed(callbacks)
                    var onAlphaChange = composer.rememberedValue()
                    if (alphaCallbacksChanged || onAlphaChange == Composer.Empty) {
                        onAlphaChange = SettingsScreenIntSetter(callbacks, 1)
                        composer.updateRememberedValue(onAlphaChange)
                    }
                    SettingsSliderRow(R.drawable.ic_toggle_switch, alphaTitle, null, alpha, alphaRange, 19, alphaText, onAlphaChange as (Float) -> Unit, null, composer, 196614, 260)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Uses the same skip rule and column node setup as the blur branch, but holds only
                // one row.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(Modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).init(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
                    SettingsGroupDivider(0, composer)
                    // Forwards toggles directly to callbacks.onSetShowIpInTwoLine, with no
                    // remembered wrapper.
                    SettingsSwitchRow(R.drawable.ic_toggle_switch, stringResource(R.string.ip_info_show_ip_in_two_line_title, composer), stringResource(R.string.ip_info_show_ip_in_two_line_summary, composer), state.value.showIpInTwoLine, false, callbacks.onSetShowIpInTwoLine, null, composer, 6, 80)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
