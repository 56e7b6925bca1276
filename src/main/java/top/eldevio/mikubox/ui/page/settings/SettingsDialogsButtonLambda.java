/*
 * Draws a dialog button in one of two forms, chosen by classId. Variant 0 is a filled Button with
 * a circle shape, and its click runs onConfirm and then onDismiss. Variant 1 is a TextButton that
 * appears only when both text and onConfirm are non-null, and its click runs onDismiss before
 * onConfirm. In both variants the click handler is a remembered SequentialActionLambda and the
 * label is a remembered composable lambda built from text.
 */
package top.eldevio.mikubox.ui.page.settings;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import top.eldevio.mikubox.ui.page.route.AssetsScreenKt$$ExternalSyntheticLambda15;

public final class SettingsDialogsButtonLambda implements Function2 {
    public final int classId;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final String text;

    /**
     * This is the filled-button variant. The constructors are told apart by argument order, not by
     * types.
     */
    public SettingsDialogsButtonLambda(Function0 onConfirm, Function0 onDismiss, String text) {
        this.classId = 0;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.text = text;
    }

    public SettingsDialogsButtonLambda(String text, Function0 onConfirm, Function0 onDismiss) {
        this.classId = 1;
        this.text = text;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                int intValue = (Integer) obj2;
                ComposerImpl composerImpl = (ComposerImpl) obj;
                // Skipping is allowed only when the low two flag bits equal 2. In that case
                // skipToGroupEnd reuses the previous output.
                if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    Function0 function0 = this.onConfirm;
                    boolean changed = composerImpl.changed(function0);
                    Function0 function02 = this.onDismiss;
                    boolean changed2 = changed | composerImpl.changed(function02);
                    Object rememberedValue = composerImpl.rememberedValue();
                    // A new SequentialActionLambda is stored only when a callback changed or the
                    // slot is still empty. Otherwise the stored one is passed on, which keeps the
                    // Button's onClick stable across recompositions.
                    if (changed2 || rememberedValue == Composer$Companion.Empty) {
                        rememberedValue = new SequentialActionLambda(function0, function02, 0);
                        composerImpl.updateRememberedValue(rememberedValue);
                    }
                    // The content lambda is remembered under a fixed key, so the same composable
                    // instance is reused across recompositions.
                    CardKt.Button((Function0) rememberedValue, null, false, RoundedCornerShapeKt.CircleShape, null, null, null, null, Thread_jvmKt.rememberComposableLambda(-2041386052, new AssetsScreenKt$$ExternalSyntheticLambda15(this.text, 2), composerImpl), composerImpl, 805306368, 502);
                    return Unit.INSTANCE;
                }
                composerImpl.skipToGroupEnd();
                return Unit.INSTANCE;
            default:
                int intValue2 = (Integer) obj2;
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                if (composerImpl2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    String str = this.text;
                    // A null text draws nothing, but it still opens and closes a replace group so
                    // the group structure has the same shape as in the drawing path.
                    if (str == null) {
                        composerImpl2.startReplaceGroup(-191414350);
                        composerImpl2.end(false);
                        return Unit.INSTANCE;
                    }
                    Function0 function03 = this.onConfirm;
                    // When text is present but onConfirm is null, the button is also left out,
                    // using the same empty group key as the null-text case.
                    if (function03 != null) {
                        composerImpl2.startReplaceGroup(-191659405);
                        Function0 function04 = this.onDismiss;
                        // Because | is used, both changed calls always run, so each callback's
                        // slot is checked and updated every time.
                        boolean changed3 = composerImpl2.changed(function04) | composerImpl2.changed(function03);
                        Object rememberedValue2 = composerImpl2.rememberedValue();
                        if (changed3 || rememberedValue2 == Composer$Companion.Empty) {
                            // onDismiss is passed first here, so a tap dismisses before
                            // confirming; variant 0 does the reverse.
                            rememberedValue2 = new SequentialActionLambda(function04, function03, 2);
                            composerImpl2.updateRememberedValue(rememberedValue2);
                        }
                        CardKt.TextButton((Function0) rememberedValue2, null, false, null, null, null, Thread_jvmKt.rememberComposableLambda(-223950040, new AssetsScreenKt$$ExternalSyntheticLambda15(str, 4), composerImpl2), composerImpl2, 805306368);
                        // Closes the replace group opened for the button branch. Each path must
                        // close exactly what it opened.
                        composerImpl2.end(false);
                        return Unit.INSTANCE;
                    }
                    composerImpl2.startReplaceGroup(-191414350);
                    composerImpl2.end(false);
                    return Unit.INSTANCE;
                }
                composerImpl2.skipToGroupEnd();
                return Unit.INSTANCE;
        }
    }
}
