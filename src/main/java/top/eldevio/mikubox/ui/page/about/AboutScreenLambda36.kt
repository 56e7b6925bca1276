/*
 * Holds the arguments of one of two composable bodies and replays them: an author spotlight card,
 * or a button that runs a web view action. The public constructors pick the body by storing
 * selector 0 or 1 and place their arguments into six untyped slots, which invoke casts back before
 * use. The two colours are kept as packed Long values and passed through unchanged.
 */
package top.eldevio.mikubox.ui.page.about

import android.webkit.WebView
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import top.eldevio.mikubox.ui.page.tools.StunScreenKt
import top.eldevio.mikubox.ui.page.tools.WebviewScreenLambda17

class AboutScreenLambda36 private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val containerColor: Long,
    val contentColor: Long,
) : Function2<Any?, Any?, Unit> {

    /**
     * Selector 1 stores the three states, the callback, the web view and the fourth state in that
     * order, matching the casts in invokeWebviewButton.
     */
    constructor(state: MutableState<*>?, state1: MutableState<*>?, state2: MutableState<*>?,
            function: Function1<*, *>?, view: WebView?, state3: MutableState<*>?, containerColor: Long, contentColor: Long) :
        this(1, state, state1, state2, function, view, state3, containerColor, contentColor)

    // The trailing flag is not stored; the recomposition flags are fixed
    constructor(s: String?, s1: String?, integer: Int?, integer1: Int?, containerColor: Long,
            contentColor: Long, function: Function0<Unit>?, modifier: Modifier?, i: Int) :
        this(0, s, s1, integer, integer1, function, modifier, containerColor, contentColor)

    override fun invoke(composer: Any?, changed: Any?) {
        when (classId) {
            0 -> invokeSpotlightCard(composer as Composer)
            else -> invokeWebviewButton(composer as ComposerImpl, changed as Int)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeSpotlightCard(composer: Composer) {
        // Recomposes the card from the saved slots. Change flags come from the constant 3511
        // rather than from the caller, so the changed argument is ignored.
        val s = first as String?
        val s1 = second as String?
        val integer = third as Int?
        val integer1 = fourth as Int?
        val function = fifth as Function0<Unit>?
        val modifier = sixth as Modifier?
        val updateChangedFlags = Updater.updateChangedFlags(3511)
        AboutScreenKt.AuthorSpotlightCard_bogVsAg(s, s1, integer, integer1, containerColor, contentColor, function, modifier,
            composer, updateChangedFlags)
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeWebviewButton(composer: ComposerImpl, changed: Int) {
        val state = first as MutableState<*>?
        val state1 = second as MutableState<*>?
        val state2 = third as MutableState<*>?
        val function = fourth as Function1<*, *>?
        val view = fifth as WebView?
        val state3 = sixth as MutableState<*>?
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            // The bitwise or evaluates every changed call, so all six slots are consumed on each
            // pass; a short-circuit || would skip the slots after the first change and misalign
            // the remembered value read next. The web view is compared by instance.
            val invalid = composer.changed(state) or composer.changed(state1) or composer.changed(state2) or
                composer.changed(function) or composer.changedInstance(view) or composer.changed(state3)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Companion.Empty) {
                // The click handler is rebuilt when any input changed or nothing is cached yet,
                // then stored so later passes reuse it.
                val lambda = WebviewScreenLambda17(function,
                    view, state, state1, state2, state3, 0)
                composer.updateRememberedValue(lambda)
                onClick = lambda
            }
            // Button colours come from the stored container and content colours, and the button
            // content is a shared lambda from the tools screen.
            CardKt.Button(onClick as Function0<Unit>, null, false, null,
                ButtonDefaults.buttonColors_ro_MJ88(containerColor, contentColor, composer), null, null, null,
                StunScreenKt.buttonContent, composer, 805306368, 494)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
