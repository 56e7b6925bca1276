/*
 * Builds Compose content for the host-to-IP result card, packed into one Function3 whose caseIndex
 * selects the body. Case 0 draws a soft card with 24 rounded corners and supplies, as its content,
 * a case-1 instance holding the same HostToIpUiState. Case 1 lays out a padded, start-aligned
 * column with a bold result title followed by either a placeholder dash or the selectable result
 * text. The state is fixed at construction, so a changed result needs a new instance carrying the
 * new state.
 */
package top.eldevio.mikubox.ui.page.tools;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.foundation.text.selection.SimpleLayoutKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt__StringsKt$$ExternalSyntheticLambda1;

import okio._UtilKt;

import top.eldevio.mikubox.ui.component.MikuComponentsKt;
import top.uwu.mikubox.R;

public final class HostToIpResultContent implements Function3 {
    /**
     * 0 selects the card wrapper, and any other value selects the card body.
     */
    public final int caseIndex;
    /**
     * Only resultText is read here, as the blank check and as the capture for the selectable text
     * lambda.
     */
    public final HostToIpUiState capturedState;

    public HostToIpResultContent(HostToIpUiState capturedState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.capturedState = capturedState;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        switch (this.caseIndex) {
            case 0: {
                // Card wrapper around the result section
                int changedFlags = (Integer) changedArg;
                // The body runs unless the masked flags equal exactly 16, with bit 0 passed as the
                // force flag. Otherwise skipToGroupEnd keeps what was emitted before.
                boolean shouldRun = (changedFlags & 0x11) != 16;
                int forceFlag = changedFlags & 1;
                ComposerImpl composerImpl = (ComposerImpl) composerArg;
                if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
                    // The body lambda is kept under a fixed key by rememberComposableLambda and
                    // built as a case-1 instance from this instance's state.
                    MikuComponentsKt.MikuSoftCard_1oL4kX8(null, 0L, 0L, 0.0F,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24), null,
                            Thread_jvmKt.rememberComposableLambda(736966450,
                            new HostToIpResultContent(this.capturedState, 1), composerImpl), composerImpl, 1572864, 47);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            } default: {
                // Card body: result title and the resolved text, or a dash when empty
                int changedFlags = (Integer) changedArg;
                boolean shouldRun = (changedFlags & 0x11) != 16;
                int forceFlag = changedFlags & 1;
                ComposerImpl composerImpl = (ComposerImpl) composerArg;
                if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
                    // The body fills the card width with 16 padding and an 8 gap between the title
                    // and the result line.
                    Modifier paddedModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16);
                    ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(8),
                            Alignment$Companion.Start, composerImpl, 6);
                    int keyHash = Long.hashCode(composerImpl.compositeKeyHashCode);
                    PersistentCompositionLocalMap localMap = composerImpl.currentCompositionLocalScope();
                    Modifier materialized = AbsoluteAlignment.materializeModifier(composerImpl, paddedModifier);
                    ComposeUiNode.Companion_2.getClass();
                    LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
                    // A node is created only while inserting. On recomposition useNode reuses the
                    // existing layout node, and the Updater calls below patch its policy, locals,
                    // key hash and modifier.
                    composerImpl.startReusableNode();
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor);
                    } else {
                        composerImpl.useNode();
                    }
                    Updater.set_impl(composerImpl, columnPolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(composerImpl, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.init_impl(composerImpl, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(composerImpl, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
                    Updater.set_impl(composerImpl, materialized, ComposeUiNode$Companion.SetModifier);
                    String title = _UtilKt.stringResource(R.string.hip_result, composerImpl);
                    StaticProvidableCompositionLocal typographyLocal = TypographyKt.LocalTypography;
                    TextStyle titleSmall = ((Typography) composerImpl.consume(typographyLocal)).titleSmall;
                    FontWeight bold = FontWeight.Bold;
                    // The title uses onSurface from the theme's color scheme. The same typography
                    // and color locals are read again for the result line, so both follow the
                    // theme.
                    StaticProvidableCompositionLocal colorSchemeLocal = ColorSchemeKt.LocalColorScheme;
                    TextKt.Text_Nvy7gAk(title, null, ((ColorScheme) composerImpl.consume(colorSchemeLocal)).onSurface, 0L,
                            bold, 0L, null, 0L, 0, false, 0, 0, titleSmall, composerImpl, 1572864, 0, 131002);
                    HostToIpUiState hostToIpUiState = this.capturedState;
                    // isBlank treats empty and whitespace-only text alike, so " " shows the dash
                    // just as "" does.
                    if (StringsKt.isBlank(hostToIpUiState.resultText)) {
                        // Each branch opens its own replace group with a distinct key and closes
                        // it with end(false), so the composer can swap between the placeholder and
                        // the result.
                        composerImpl.startReplaceGroup(523951975);
                        TextStyle bodySmall = ((Typography) composerImpl.consume(typographyLocal)).bodySmall;
                        // The placeholder is a single em dash in bodySmall with the muted
                        // onSurfaceVariant color.
                        TextKt.Text_Nvy7gAk("\u2014", null,
                                ((ColorScheme) composerImpl.consume(colorSchemeLocal)).onSurfaceVariant, 0L, null, 0L,
                                null, 0L, 0, false, 0, 0, bodySmall, composerImpl, 6, 0, 131066);
                        composerImpl.end(false);
                    } else {
                        composerImpl.startReplaceGroup(524250071);
                        // A non-blank result is placed inside SelectionContainer so the user can
                        // select the text. The inner lambda is built with the whole state object.
                        SimpleLayoutKt.SelectionContainer(null,
                                Thread_jvmKt.rememberComposableLambda(-449998187,
                                new StringsKt__StringsKt$$ExternalSyntheticLambda1(7, hostToIpUiState), composerImpl),
                                composerImpl, 48);
                        composerImpl.end(false);
                    }
                    // Closes the column node, pairing with its startReusableNode above.
                    composerImpl.end(true);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
