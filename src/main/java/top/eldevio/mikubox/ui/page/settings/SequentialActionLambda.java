/*
 * Runs two no-argument callbacks one after the other, first and then second, and returns Unit. The
 * three classId branches are identical, so the order of the constructor arguments alone decides
 * which callback runs first.
 */
package top.eldevio.mikubox.ui.page.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SequentialActionLambda implements Function0 {
    public final int classId;
    public final Function0 first;
    public final Function0 second;

    public SequentialActionLambda(Function0 first, Function0 second, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 1:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            default:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
        }
    }
}
