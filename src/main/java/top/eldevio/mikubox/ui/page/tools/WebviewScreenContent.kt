/*
 * Lays out the WebView panel body: a full-size box inset by the navigation bar and bottomPadding
 * and clipped to a 28-unit rounded shape. When isClosed is set, it shows a padded, centred soft
 * card whose content is HostToIpScreenCardContent variant 2, capturing the closed flag, WebView,
 * URL and colours; otherwise it embeds the WebView through AndroidView. The closed flag, written
 * by the panel actions and the URL dialog, therefore decides on every recomposition whether the
 * live page or the closed card is visible.
 */
package top.eldevio.mikubox.ui.page.tools

import android.webkit.WebView

import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.viewinterop.AndroidView_androidKt

import top.eldevio.mikubox.ui.component.MikuComponentsKt

class WebviewScreenContent(
    private val bottomPadding: Float,
    private val webView: WebView,
    private val isClosed: MutableState<Boolean>,
    private val urlState: MutableState<String>,
    private val containerColor: Long,
    private val contentColor: Long,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        val impl = composer as ComposerImpl
        // The whole panel may be skipped only when the low two bits of changedFlags equal 2; any
        // other value runs the body.
        if (impl.shouldExecute(changedFlags and 1, (changedFlags and 3) != 2)) {
            val fillMaxSize = SizeKt.FillWholeMaxSize
            // Mask 7 leaves start, top and end at their defaults, so only bottomPadding is
            // applied, below the navigation bar inset.
            val paddedModifier = OffsetKt.`padding_qDBjuR0$default`(OffsetKt.navigationBarsPadding(fillMaxSize),
                0.0f, 0.0f, 0.0f, this.bottomPadding, 7)
            val f: Float = 28f
            val clip = ClipKt.clip(paddedModifier, RoundedCornerShapeKt.`RoundedCornerShape_a9UjIt4$default`(f, f))
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            // The key hash, composition locals and materialized modifier are gathered first and
            // then written into the node once it exists.
            val hashCode = impl.compositeKeyHashCode.hashCode()
            val localMap = impl.currentCompositionLocalScope()
            val materialized = AbsoluteAlignment.materializeModifier(impl, clip)
            val constructor = ComposeUiNode.Companion.Constructor_2
            // A node is created on first insertion and reused on later passes; its measure policy,
            // locals, key hash and modifier are set before any child is emitted.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(impl, localMap, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.init_impl(impl, hashCode, setCompositeKeyHash)
            val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(impl, applyOnDeactivated)
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(impl, materialized, setModifier)
            val closedState = this.isClosed
            // Reading isClosed.value here subscribes this lambda, so toggling the flag recomposes
            // the panel and swaps between the card and the WebView.
            val closed = closedState.value
            val webView = this.webView
            if (closed) {
                // The two branches use distinct replace-group keys, so switching branch replaces
                // the other branch's content instead of reusing its slots.
                impl.startReplaceGroup(-1351968878)
                val innerPadding: Float = 24f
                val modifierPadding = OffsetKt.padding_3ABfNKs(fillMaxSize, innerPadding)
                val centerPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val innerHashCode = impl.compositeKeyHashCode.hashCode()
                val innerLocalMap = impl.currentCompositionLocalScope()
                val innerModifier = AbsoluteAlignment.materializeModifier(impl, modifierPadding)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, centerPolicy, setMeasurePolicy)
                Updater.set_impl(impl, innerLocalMap, setResolvedCompositionLocals)
                // Applies the same key-hash setter and deactivation check that the outer box
                // received.
                `IntIntPair$$ExternalSyntheticOutline0`.m(innerHashCode, impl, setCompositeKeyHash, impl,
                    applyOnDeactivated)
                Updater.set_impl(impl, innerModifier, setModifier)
                // Mask 47 (bits 0, 1, 2, 3 and 5) leaves those parameters at their defaults, so
                // only the 24-radius shape and the content lambda take effect; the content lambda
                // is remembered under a fixed key across recompositions.
                MikuComponentsKt.MikuSoftCard_1oL4kX8(
                    null,
                    0L,
                    0L,
                    0.0f,
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(innerPadding),
                    null,
                    Thread_jvmKt.rememberComposableLambda(271568419,
                        HostToIpScreenCardContent(closedState, webView, this.urlState, this.containerColor,
                            this.contentColor, 2), impl),
                    impl,
                    1572864,
                    47
                )
                // Closes the inner box node and then its replace group, matching the two starts
                // above.
                impl.end(true)
                impl.end(false)
            } else {
                impl.startReplaceGroup(-1350034385)
                val changedInstance = impl.changedInstance(webView)
                var rememberedValue = impl.rememberedValue()
                if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                    // Id 1 makes the provider return the existing WebView, so AndroidView shows
                    // that same instance and its loaded page instead of building a new one; the
                    // provider is rebuilt only when the WebView instance changes.
                    rememberedValue = WebviewViewProvider(webView, 1)
                    impl.updateRememberedValue(rememberedValue)
                }
                AndroidView_androidKt.AndroidView(rememberedValue as (Any?) -> Any?, fillMaxSize, null, impl, 48)
                impl.end(false)
            }
            // Ends the outer box node that was started before the branch.
            impl.end(true)
        } else {
            impl.skipToGroupEnd()
        }
    }
}
