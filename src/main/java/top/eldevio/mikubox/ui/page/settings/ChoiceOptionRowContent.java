/*
 * Draws one selectable row of a single-choice list: a radio button, an 8-unit gap, and the
 * option's label inside a column that takes the remaining width. The row and the column are
 * emitted as layout nodes directly on the ComposerImpl. Each one opens a reusable node, creates or
 * reuses it, sets its measure policy, composition locals, key hash and modifier, and is closed
 * later with end(true) in reverse order. Tapping the radio button runs a remembered
 * ChoiceSelectLambda that sends option.value to onSelect and then calls onDone. The selected flag
 * also sets the label's weight and color.
 */
package top.eldevio.mikubox.ui.page.settings;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.internal.InlineClassHelperKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.RadioButtonKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChoiceOptionRowContent implements Function2 {
    public final Function0 onDone;
    public final Function1 onSelect;
    public final ChoiceOption option;
    public final boolean selected;

    public ChoiceOptionRowContent(boolean selected, Function1 onSelect, ChoiceOption option, Function0 onDone) {
        this.selected = selected;
        this.onSelect = onSelect;
        this.option = option;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = (Integer) obj2;
        ComposerImpl composerImpl = (ComposerImpl) obj;
        // Skipping happens only when the low two flag bits are exactly 2 and skipping is allowed.
        // skipToGroupEnd then leaves the earlier row in place.
        if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            // The row fills the full width, with 12 horizontal and 10 vertical padding.
            Modifier padding_VpY3zN4 = OffsetKt.padding_VpY3zN4(SizeKt.FillWholeMaxWidth, 12, 10);
            BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
            RowMeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, composerImpl, 48);
            // Long.hashCode folds the 64-bit composite key hash into an int, which is stored on
            // the node below through SetCompositeKeyHash.
            int hashCode = Long.hashCode(composerImpl.compositeKeyHashCode);
            PersistentCompositionLocalMap persistentCompositionLocalMap = composerImpl.currentCompositionLocalScope();
            Modifier modifier = AbsoluteAlignment.materializeModifier(composerImpl, padding_VpY3zN4);
            ComposeUiNode.Companion.getClass();
            LayoutNode$Companion$Constructor$1 layoutNode$Companion$Constructor$1 = ComposeUiNode$Companion.Constructor;
            // startReusableNode must come before createNode or useNode. On first insertion a new
            // layout node is built with the constructor; otherwise the existing node is reused and
            // only updated.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(layoutNode$Companion$Constructor$1);
            } else {
                composerImpl.useNode();
            }
            // set_impl updates the node when the value differs from the previous one. init_impl
            // writes the key hash only while the node is being inserted.
            Updater.set_impl(composerImpl, rowMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composerImpl, persistentCompositionLocalMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.init_impl(composerImpl, Integer.valueOf(hashCode), ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composerImpl, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composerImpl, modifier, ComposeUiNode$Companion.SetModifier);
            Function1 function1 = this.onSelect;
            // The three changed calls are joined with | so each one runs and updates its own slot.
            // Short-circuiting would skip slots and misalign the later remembered values.
            boolean changed = composerImpl.changed(function1);
            ChoiceOption choiceOption = this.option;
            boolean changed2 = changed | composerImpl.changed(choiceOption);
            Function0 function0 = this.onDone;
            boolean changed3 = changed2 | composerImpl.changed(function0);
            Object rememberedValue = composerImpl.rememberedValue();
            if (changed3 || rememberedValue == Composer$Companion.Empty) {
                // The handler is rebuilt only when onSelect, option or onDone changed, or when
                // nothing is stored yet. Otherwise RadioButton keeps the same onClick instance.
                rememberedValue = new ChoiceSelectLambda(function1, choiceOption, function0, 1);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            boolean selected = this.selected;
            RadioButtonKt.RadioButton(selected, (Function0) rememberedValue, null, false, null, composerImpl, 0);
            OffsetKt.Spacer(composerImpl, SizeKt.width_3ABfNKs(Modifier$Companion.$$INSTANCE, 8));
            float f = 1.0f;
            // Guards the weight: a value of 0 or less throws. With the fixed value 1.0 the check
            // always passes.
            if (!(f > 0.0d)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
            }
            // A weight of 1 with fill set to true makes the column take all the width left after
            // the radio button and the spacer.
            LayoutWeightElement layoutWeightElement = new LayoutWeightElement(f, true);
            ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment$Companion.Start, composerImpl, 0);
            int hashCode2 = Long.hashCode(composerImpl.compositeKeyHashCode);
            PersistentCompositionLocalMap persistentCompositionLocalMap2 = composerImpl.currentCompositionLocalScope();
            Modifier modifier2 = AbsoluteAlignment.materializeModifier(composerImpl, layoutWeightElement);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(layoutNode$Companion$Constructor$1);
            } else {
                composerImpl.useNode();
            }
            Updater.set_impl(composerImpl, columnMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composerImpl, persistentCompositionLocalMap2, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            // This call receives the same key hash and ApplyOnDeactivatedNodeAssertion arguments
            // that the row passed in two separate calls.
            IntIntPair$$ExternalSyntheticOutline0.m(hashCode2, composerImpl, ComposeUiNode$Companion.SetCompositeKeyHash, composerImpl, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composerImpl, modifier2, ComposeUiNode$Companion.SetModifier);
            String str = choiceOption.label;
            TextStyle bodyLarge = ((Typography) composerImpl.consume(TypographyKt.LocalTypography)).bodyLarge;
            // A selected row uses SemiBold text in the onPrimaryContainer color; an unselected row
            // uses Normal weight in onSurface.
            FontWeight fontWeight = selected ? FontWeight.SemiBold : FontWeight.Normal;
            long textColor;
            // Each color branch sits in its own replace group with a distinct key. Flipping
            // selected therefore swaps the group instead of reusing the other branch's slots.
            if (selected) {
                composerImpl.startReplaceGroup(307895687);
                textColor = ((ColorScheme) composerImpl.consume(ColorSchemeKt.LocalColorScheme)).onPrimaryContainer;
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(308024368);
                textColor = ((ColorScheme) composerImpl.consume(ColorSchemeKt.LocalColorScheme)).onSurface;
                composerImpl.end(false);
            }
            TextKt.Text_Nvy7gAk(str, null, textColor, 0L, fontWeight, 0L, null, 0L, 0, false, 0, 0, bodyLarge, composerImpl, 0, 0, 131002);
            // An empty group is opened and closed after the label; it adds nothing to the UI.
            composerImpl.startReplaceGroup(308592195);
            composerImpl.end(false);
            // The first end(true) closes the column node and the second closes the row node,
            // mirroring the order in which they were opened.
            composerImpl.end(true);
            composerImpl.end(true);
            return Unit.INSTANCE;
        }
        composerImpl.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
