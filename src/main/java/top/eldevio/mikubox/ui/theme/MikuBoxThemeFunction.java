/*
 * Instances are two-argument callbacks that take a Composer and a boxed int. Each call re-enters
 * MikuBoxTheme with the darkTheme, dynamicColor and content captured at construction, so the theme
 * can run again without its caller.
 */
package top.eldevio.mikubox.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* Recomposes MikuBoxTheme with the captured arguments. */
public final class MikuBoxThemeFunction implements Function2 {
    public final boolean darkTheme;
    public final boolean dynamicColor;
    public final ComposableLambdaImpl content;

    public MikuBoxThemeFunction(boolean darkTheme, boolean dynamicColor, ComposableLambdaImpl content, int changed) {
        this.darkTheme = darkTheme;
        this.dynamicColor = dynamicColor;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        MikuBoxThemeKt.MikuBoxTheme(this.darkTheme, this.dynamicColor, this.content, composer, Updater.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
