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
    public IntValueActionLambda(int i, int i2, Function0 function0, Function1 function1) {
        this.classId = i2;
        this.value = i;
        this.onDone = function0;
        this.onValue = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                Integer valueOf = Integer.valueOf(this.value);
                Function1 function1 = this.onValue;
                function1.invoke(valueOf);
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                Integer valueOf2 = Integer.valueOf(this.value);
                Function1 function12 = this.onValue;
                function12.invoke(valueOf2);
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
