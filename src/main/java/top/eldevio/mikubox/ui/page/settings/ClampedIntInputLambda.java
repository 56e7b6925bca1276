/*
 * Commits a typed number. invoke parses the text held in input and falls back to fallback when the
 * text is not a valid Int. It then clamps the result to 200..500, passes it to onValue and calls
 * onDone.
 */
package top.eldevio.mikubox.ui.page.settings;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt__StringsJVMKt;

public final class ClampedIntInputLambda implements Function0 {
    public final int fallback;
    public final MutableState input;
    public final Function0 onDone;
    public final Function1 onValue;

    public ClampedIntInputLambda(int fallback, MutableState input, Function0 onDone, Function1 onValue) {
        this.fallback = fallback;
        this.onValue = onValue;
        this.onDone = onDone;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        int value;
        // toIntOrNull returns null for empty, non-numeric or out-of-range text, so "abc" with a
        // fallback of 300 gives 300.
        Integer intOrNull = StringsKt__StringsJVMKt.toIntOrNull((String) this.input.getValue());
        if (intOrNull != null) {
            value = intOrNull.intValue();
        } else {
            value = this.fallback;
        }
        // Clamping applies to the fallback as well. "1000" becomes 500, "150" becomes 200, and
        // "350" passes through unchanged.
        this.onValue.invoke(Integer.valueOf(RangesKt.coerceIn(value, 200, 500)));
        this.onDone.invoke();
        return Unit.INSTANCE;
    }
}
