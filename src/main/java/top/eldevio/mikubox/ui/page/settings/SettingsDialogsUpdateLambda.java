/*
 * Renders one of two composable pieces of an update-check dialog, chosen by classId: an action
 * button when classId is 0, or the whole MikuUpdateDialog when it is 1. Both variants hold the
 * same three values: the dialog state, the onConfirm callback and the onDismiss callback. invoke
 * receives the Composer and an Integer of changed flags, as Compose passes them.
 */
package top.eldevio.mikubox.ui.page.settings;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.ComposerImpl$$ExternalSyntheticLambda0;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsDialogsUpdateLambda implements Function2 {
    public final int classId;
    public final Function1 onConfirm;
    public final UpdateCheckDialogState state;
    public final Function0 onDismiss;

    /**
     * The trailing int is ignored, so this constructor always yields the dialog variant, classId
     * 1.
     */
    public SettingsDialogsUpdateLambda(UpdateCheckDialogState state, Function1 onConfirm, Function0 onDismiss, int i) {
        this.classId = 1;
        this.state = state;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
    }

    public SettingsDialogsUpdateLambda(Function1 onConfirm, UpdateCheckDialogState state, Function0 onDismiss) {
        this.classId = 0;
        this.onConfirm = onConfirm;
        this.state = state;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                int intValue = (Integer) obj2;
                ComposerImpl composerImpl = (ComposerImpl) obj;
                // Skipping is possible only when the low two flag bits equal 2 and the composer
                // allows it. Flags of 2 give false and flags of 3 give true. On a skip,
                // skipToGroupEnd keeps the previous output.
                if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    Function1 function1 = this.onConfirm;
                    boolean changed = composerImpl.changed(function1);
                    UpdateCheckDialogState updateCheckDialogState = this.state;
                    // Uses | rather than || so that every changed call runs. Each call records its
                    // value in the slot table, and short-circuiting would leave later slots
                    // unchecked and misaligned.
                    boolean changed2 = changed | composerImpl.changed(updateCheckDialogState);
                    Function0 function0 = this.onDismiss;
                    boolean changed3 = changed2 | composerImpl.changed(function0);
                    Object rememberedValue = composerImpl.rememberedValue();
                    // The click callback is rebuilt only when one of the three captured values
                    // changed or nothing has been stored yet. Recomposing with the same values
                    // therefore hands Button the same callback instance.
                    if (changed3 || rememberedValue == Composer$Companion.Empty) {
                        rememberedValue = new ComposerImpl$$ExternalSyntheticLambda0(function1, updateCheckDialogState, function0, 11);
                        composerImpl.updateRememberedValue(rememberedValue);
                    }
                    CardKt.Button((Function0) rememberedValue, null, false, RoundedCornerShapeKt.CircleShape, null, null, null, null, SettingsScreenKt._lambda$_1604634746, composerImpl, 805306368, 502);
                    return Unit.INSTANCE;
                }
                composerImpl.skipToGroupEnd();
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                SettingsScreenKt.MikuUpdateDialog(this.state, this.onConfirm, this.onDismiss, composer2, Updater.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
