/*
 * Builds Compose content for a host-to-IP lookup card and for one other panel, packed into a
 * single Function3 whose caseIndex picks the body run when it is invoked with a scope, a Composer
 * and changed flags. Case 0 draws a rounded soft card and hands its body to a new case-1 instance
 * carrying the same state, callbacks and colors. Case 1 lays out a title row, a host text field
 * and a submit button driven by HostToIpUiState. The default case reads its captures as two
 * MutableState values and a WebView and draws a centered column with a badge, title and button.
 * Because the captured objects are cast per case, a constructor call must pass types that match
 * the case it selects.
 */
package top.eldevio.mikubox.ui.page.tools;

import android.webkit.WebView;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.OutlinedTextFieldKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.ComposerImpl$$ExternalSyntheticLambda0;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Horizontal;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.ComposeUiNode$Companion$SetModifier$1;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.node.OwnerSnapshotObserver$onCommitAffectingLayout$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.room.RoomDatabase$$ExternalSyntheticLambda3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import okio._UtilKt;

import top.eldevio.mikubox.ui.component.MikuComponentsKt;
import top.uwu.mikubox.R;

public final class HostToIpSectionContent implements Function3 {
    /**
     * Selects the body in invoke: 0 for the card wrapper, 1 for the host-to-IP card body, and any
     * other value for the WebView panel.
     */
    public final int caseIndex;
    /**
     * These captures are untyped and cast per case: HostToIpUiState, a submit Function0 and a
     * host-change Function1 for cases 0 and 1; MutableState, WebView and MutableState otherwise.
     */
    public final Object capturedState;
    public final Object capturedTarget;
    public final Object capturedExtra;
    /**
     * Packed color longs given to ButtonDefaults.buttonColors_ro_MJ88 as container and content
     * colors for every button drawn here. Case 0 forwards them unchanged to case 1.
     */
    public final long containerColorArg;
    public final long contentColorArg;

    public HostToIpSectionContent(Object capturedState, Object capturedTarget, Object capturedExtra, long containerColorArg,
            long contentColorArg, int caseIndex) {
        this.caseIndex = caseIndex;
        this.capturedState = capturedState;
        this.capturedTarget = capturedTarget;
        this.capturedExtra = capturedExtra;
        this.containerColorArg = containerColorArg;
        this.contentColorArg = contentColorArg;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        switch (this.caseIndex) {
        case 0: {
            // Card wrapper around the host input section
            HostToIpUiState state = (HostToIpUiState) this.capturedState;
            Function0 onSubmit = (Function0) this.capturedTarget;
            Function1 onHostChange = (Function1) this.capturedExtra;
            int changedFlags = (Integer) changedArg;
            // The body runs unless the masked flags equal exactly 16, and bit 0 is passed to
            // shouldExecute as a force flag. When it declines, skipToGroupEnd keeps the previously
            // emitted card untouched.
            boolean shouldRun = (changedFlags & 0x11) != 16;
            int forceFlag = changedFlags & 1;
            ComposerImpl composerImpl = (ComposerImpl) composerArg;
            if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
                // The card content is held by rememberComposableLambda under a fixed key, so one
                // lambda slot is reused across recompositions. The freshly built case-1 instance
                // supplies the current state, callbacks and colors.
                MikuComponentsKt.MikuSoftCard_1oL4kX8(null, 0L, 0L, 0.0F,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24), null,
                        Thread_jvmKt.rememberComposableLambda(-1010455671,
                        new HostToIpSectionContent(state, onSubmit, onHostChange, this.containerColorArg,
                                this.contentColorArg, 1),
                        composerImpl), composerImpl, 1572864, 47);
            } else {
                composerImpl.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
        case 1: {
            // Card body: title row, host input field and submit button
            HostToIpUiState state = (HostToIpUiState) this.capturedState;
            Function0 onSubmit = (Function0) this.capturedTarget;
            Function1 onHostChange = (Function1) this.capturedExtra;
            int changedFlags = (Integer) changedArg;
            boolean shouldRun = (changedFlags & 0x11) != 16;
            int forceFlag = changedFlags & 1;
            ComposerImpl composerImpl = (ComposerImpl) composerArg;
            if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
                // This single fill-max-width modifier is reused for the column, the text field and
                // the button, so all three span the card width.
                FillElement fillMaxWidth = SizeKt.FillWholeMaxWidth;
                // 16 serves as the column padding and later as the text field corner radius. 12 is
                // the gap both between column children and between items in the title row.
                float padding = 16;
                Modifier paddedModifier = OffsetKt.padding_3ABfNKs(fillMaxWidth, padding);
                float spacing = 12;
                ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(spacing),
                        Alignment$Companion.Start, composerImpl, 6);
                int keyHash = Long.hashCode(composerImpl.compositeKeyHashCode);
                PersistentCompositionLocalMap localMap = composerImpl.currentCompositionLocalScope();
                Modifier materialized = AbsoluteAlignment.materializeModifier(composerImpl, paddedModifier);
                ComposeUiNode.Companion_2.getClass();
                LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
                // Key hash, current locals and the materialized modifier are read before the node
                // starts. A node is created only on first insertion; on recomposition useNode
                // reuses the existing one.
                composerImpl.startReusableNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor);
                } else {
                    composerImpl.useNode();
                }
                ComposeUiNode$Companion$SetModifier$1 setMeasurePolicy = ComposeUiNode$Companion.SetMeasurePolicy;
                // Each Updater call writes one property into the current node. set_impl applies
                // when inserting or when the value changed, while init_impl applies only on
                // creation.
                Updater.set_impl(composerImpl, columnPolicy, setMeasurePolicy);
                ComposeUiNode$Companion$SetModifier$1 setLocals = ComposeUiNode$Companion.SetResolvedCompositionLocals;
                Updater.set_impl(composerImpl, localMap, setLocals);
                ComposeUiNode$Companion$SetModifier$1 setKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
                Updater.init_impl(composerImpl, keyHash, setKeyHash);
                OwnerSnapshotObserver$onCommitAffectingLayout$1 applyOnDeactivated = ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion;
                Updater.reconcile_impl(composerImpl, applyOnDeactivated);
                ComposeUiNode$Companion$SetModifier$1 setModifier = ComposeUiNode$Companion.SetModifier;
                Updater.set_impl(composerImpl, materialized, setModifier);
                // Title row with icon badge
                BiasAlignment$Vertical centerVertically = Alignment$Companion.CenterVertically;
                // The title row centers the icon badge and the title vertically, with the same 12
                // gap, and is emitted as a child node of the column.
                RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(spacing),
                        centerVertically, composerImpl, 54);
                int rowKeyHash = Long.hashCode(composerImpl.compositeKeyHashCode);
                PersistentCompositionLocalMap rowLocalMap = composerImpl.currentCompositionLocalScope();
                Modifier rowMaterialized = AbsoluteAlignment.materializeModifier(composerImpl, Modifier$Companion.$$INSTANCE);
                composerImpl.startReusableNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor);
                } else {
                    composerImpl.useNode();
                }
                Updater.set_impl(composerImpl, rowPolicy, setMeasurePolicy);
                Updater.set_impl(composerImpl, rowLocalMap, setLocals);
                IntIntPair$$ExternalSyntheticOutline0.m(rowKeyHash, composerImpl, setKeyHash, composerImpl, applyOnDeactivated);
                Updater.set_impl(composerImpl, rowMaterialized, setModifier);
                MikuComponentsKt.MikuSettingIconBadge(R.drawable.ic_ip_info, false, composerImpl, 6, 2);
                // The title comes from the host_to_ip string resource, in bold and in the theme's
                // titleSmall style read from LocalTypography.
                String title = _UtilKt.stringResource(R.string.host_to_ip, composerImpl);
                TextStyle titleSmall = ((Typography) composerImpl.consume(TypographyKt.LocalTypography)).titleSmall;
                TextKt.Text_Nvy7gAk(title, null, 0L, 0L, FontWeight.Bold, 0L, null, 0L, 0, false, 0, 0, titleSmall,
                        composerImpl, 1572864, 0, 131006);
                // Closes the row node so the text field and button that follow stack below the row
                // in the column rather than beside the title.
                composerImpl.end(true);
                String host = state.host;
                // While a lookup is loading, both the text field and the submit button are
                // disabled, since both take this flag.
                boolean enabled = !state.isLoading;
                String inputError = state.inputError;
                // A non-null inputError both turns on the field's error styling and provides the
                // text shown with it. When it is null, no error text lambda is passed at all.
                boolean isError = inputError != null;
                ComposableLambdaImpl errorText;
                if (inputError == null) {
                    // The two branches use distinct replace-group keys so the composer can tell
                    // them apart when an error appears or clears. Each path must close its own
                    // group with end(false).
                    composerImpl.startReplaceGroup(349004370);
                    composerImpl.end(false);
                    errorText = null;
                } else {
                    composerImpl.startReplaceGroup(349004371);
                    errorText = Thread_jvmKt.rememberComposableLambda(1047511542,
                            new StunScreenKt$$ExternalSyntheticLambda2(inputError, 12), composerImpl);
                    composerImpl.end(false);
                }
                KeyboardOptions keyboardOptions = new KeyboardOptions(0, 119);
                // The keyboard action callback is remembered. On first composition rememberedValue
                // returns Empty and a wrapper around onSubmit is stored; later passes rebuild it
                // only when onSubmit itself changed.
                boolean submitChanged = composerImpl.changed(onSubmit);
                Object remembered = composerImpl.rememberedValue();
                if (submitChanged || remembered == Composer$Companion.Empty) {
                    remembered = new RoomDatabase$$ExternalSyntheticLambda3(8, onSubmit);
                    composerImpl.updateRememberedValue(remembered);
                }
                Function1 onDone = (Function1) remembered;
                KeyboardActions keyboardActions = new KeyboardActions(47, onDone);
                // The field gets 16 rounded corners, while the button below uses CircleShape for
                // fully rounded ends.
                RoundedCornerShape fieldShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(padding);
                // This is a controlled field: host is the displayed text and every edit goes to
                // onHostChange. Typed input appears only once the caller updates state.host.
                OutlinedTextFieldKt.OutlinedTextField(host, onHostChange, fillMaxWidth, enabled, null,
                        StunScreenKt.lambda$456255225, null, errorText, isError, null, keyboardOptions, keyboardActions,
                        true, 0, 0, fieldShape, null, composerImpl, 1573248, 12779520, 6049712);
                RoundedCornerShape circleShape = RoundedCornerShapeKt.CircleShape;
                long containerColor = this.containerColorArg;
                long contentColor = this.contentColorArg;
                // The button calls onSubmit directly, the same callback the keyboard action wraps,
                // so both paths submit alike. Its label is a remembered lambda built from
                // contentColor and state.
                CardKt.Button(onSubmit, fillMaxWidth, enabled, circleShape,
                        ButtonDefaults.buttonColors_ro_MJ88(containerColor, contentColor, composerImpl),
                        null, null, null,
                        Thread_jvmKt.rememberComposableLambda(1112264291,
                        new StunScreenKt$$ExternalSyntheticLambda9(2, contentColor, state), composerImpl),
                        composerImpl, 805306416, 480);
                // Closes the column node opened for the card body, pairing with its
                // startReusableNode.
                composerImpl.end(true);
            } else {
                composerImpl.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
        default: {
            // In this case the captures are the WebView panel's closed flag and URL states and its
            // WebView, unrelated to the host-to-IP state.
            MutableState isClosed = (MutableState) this.capturedState;
            WebView webView = (WebView) this.capturedTarget;
            MutableState urlState = (MutableState) this.capturedExtra;
            int changedFlags = (Integer) changedArg;
            boolean shouldRun = (changedFlags & 0x11) != 16;
            int forceFlag = changedFlags & 1;
            ComposerImpl composerImpl = (ComposerImpl) composerArg;
            if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
                // Padding here is 20, and children are centered horizontally with 12 between them,
                // unlike the start-aligned host-to-IP body.
                Modifier paddedModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 20);
                BiasAlignment$Horizontal centerHorizontally = Alignment$Companion.CenterHorizontally;
                ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(12),
                        centerHorizontally, composerImpl, 54);
                int keyHash = Long.hashCode(composerImpl.compositeKeyHashCode);
                PersistentCompositionLocalMap localMap = composerImpl.currentCompositionLocalScope();
                Modifier materialized = AbsoluteAlignment.materializeModifier(composerImpl, paddedModifier);
                ComposeUiNode.Companion_2.getClass();
                LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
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
                MikuComponentsKt.MikuSettingIconBadge(R.drawable.ic_baseline_refresh_24, false, composerImpl, 6, 2);
                String title = _UtilKt.stringResource(R.string.menu_dashboard, composerImpl);
                TextStyle titleMedium = ((Typography) composerImpl.consume(TypographyKt.LocalTypography)).titleMedium;
                TextKt.Text_Nvy7gAk(title, null, 0L, 0L, FontWeight.Bold, 0L, null, 0L, 0, false, 0, 0, titleMedium,
                        composerImpl, 1572864, 0, 131006);
                // Bitwise | rather than || makes every changed call run, because each call also
                // records its value in the composition. Short-circuiting would skip those records
                // and leave stale comparisons for the next pass.
                boolean inputsChanged = composerImpl.changed(isClosed) | composerImpl.changedInstance(webView)
                        | composerImpl.changed(urlState);
                Object onClick = composerImpl.rememberedValue();
                if (inputsChanged || onClick == Composer$Companion.Empty) {
                    // The click handler captures the WebView and both states. It is rebuilt on
                    // first composition or when any of the three changed.
                    onClick = new ComposerImpl$$ExternalSyntheticLambda0(webView, isClosed, urlState, 13);
                    composerImpl.updateRememberedValue(onClick);
                }
                // The label comes from StunScreenKt.lambda$2057739529, and the colors come from
                // the same two packed longs used by the host-to-IP button.
                CardKt.Button((Function0) onClick, null, false, RoundedCornerShapeKt.CircleShape,
                        ButtonDefaults.buttonColors_ro_MJ88(this.containerColorArg, this.contentColorArg, composerImpl),
                        null, null, null, StunScreenKt.lambda$2057739529, composerImpl, 805306368, 486);
                // Closes the column node opened above.
                composerImpl.end(true);
            } else {
                composerImpl.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
        }
    }
}
