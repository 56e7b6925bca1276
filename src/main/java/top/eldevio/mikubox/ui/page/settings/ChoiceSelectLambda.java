/*
 * Handles the choice of one option: invoke passes the option's value string to onSelect and then
 * calls onDone. Both classId branches do the same work, so the id does not change the result.
 */
package top.eldevio.mikubox.ui.page.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ChoiceSelectLambda implements Function0 {
    public final int classId;
    public final Function0 onDone;
    public final Function1 onSelect;
    public final ChoiceOption option;

    public ChoiceSelectLambda(Function1 onSelect, ChoiceOption option, Function0 onDone, int classId) {
        this.classId = classId;
        this.onSelect = onSelect;
        this.option = option;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // For an option whose value is "a", onSelect receives "a" before onDone runs, so
                // the selection is applied before anything onDone triggers.
                this.onSelect.invoke(this.option.getValue());
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                this.onSelect.invoke(this.option.getValue());
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
