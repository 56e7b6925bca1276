/*
 * Draws an integer as a bold titleMedium label with 12 padding on every side. The label is colored
 * onPrimaryContainer when selected and onSurface otherwise. invoke takes the Composer and the
 * changed flags. When skipping is allowed and the low two flag bits are 2, it calls skipToGroupEnd
 * and draws nothing new.
 */
package top.eldevio.mikubox.ui.page.settings;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntLabelContent implements Function2 {
    public final int number;
    public final boolean selected;

    public IntLabelContent(int number, boolean selected) {
        this.number = number;
        this.selected = selected;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = (Integer) obj2;
        ComposerImpl composerImpl = (ComposerImpl) obj;
        if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            String valueOf = String.valueOf(this.number);
            float f = 12;
            // The same value, 12, serves as both the horizontal and the vertical padding.
            Modifier padding_VpY3zN4 = OffsetKt.padding_VpY3zN4(Modifier$Companion.$$INSTANCE, f, f);
            TextStyle titleMedium = ((Typography) composerImpl.consume(TypographyKt.LocalTypography)).titleMedium;
            FontWeight fontWeight = FontWeight.Bold;
            long textColor;
            // Each color lookup runs in its own replace group with a distinct key. Changing
            // selected swaps one group for the other instead of reusing the old branch's slots.
            if (this.selected) {
                composerImpl.startReplaceGroup(-1054398814);
                textColor = ((ColorScheme) composerImpl.consume(ColorSchemeKt.LocalColorScheme)).onPrimaryContainer;
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-1054278069);
                textColor = ((ColorScheme) composerImpl.consume(ColorSchemeKt.LocalColorScheme)).onSurface;
                composerImpl.end(false);
            }
            TextKt.Text_Nvy7gAk(valueOf, padding_VpY3zN4, textColor, 0L, fontWeight, 0L, null, 0L, 0, false, 0, 0, titleMedium, composerImpl, 1572864, 0, 131000);
            return Unit.INSTANCE;
        }
        composerImpl.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
