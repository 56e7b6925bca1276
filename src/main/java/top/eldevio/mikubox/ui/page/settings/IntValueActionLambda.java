/*
 * Applies a fixed integer choice: invoke boxes value, passes it to onValue and then calls onDone.
 * Both classId branches act the same, so only the stored value and the two callbacks affect the
 * outcome.
 */
package top.eldevio.mikubox.ui.page.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntValueActionLambda implements Function0 {
    public final int classId;
    public final Function0 onDone;
    public final Function1 onValue;
    public final int value;

    /**
     * The first int is the value to send and the second is classId. Swapping them would send the
     * id instead of the value.
     */
    public IntValueActionLambda(int value, int classId, Function0 onDone, Function1 onValue) {
        this.classId = classId;
        this.value = value;
        this.onDone = onDone;
        this.onValue = onValue;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.onValue.invoke(Integer.valueOf(this.value));
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                this.onValue.invoke(Integer.valueOf(this.value));
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
