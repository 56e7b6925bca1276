/*
 * Declares a static Compose composition local. Its default value, used when no provider supplies
 * one, comes from the lambda built in the static initializer.
 */
package top.eldevio.mikubox.ui.component;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import moe.landaro.nb4a.TempDatabase$$ExternalSyntheticLambda1;

public abstract class BottomInsetHelperKt {

    public static final StaticProvidableCompositionLocal LocalMikuBottomDockDp;

    static {
        TempDatabase$$ExternalSyntheticLambda1 lambda = new TempDatabase$$ExternalSyntheticLambda1(3);
        LocalMikuBottomDockDp = new StaticProvidableCompositionLocal(lambda);
    }
}
