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

    public ChoiceSelectLambda(Function1 function1, ChoiceOption choiceOption, Function0 function0, int i) {
        this.classId = i;
        this.onSelect = function1;
        this.option = choiceOption;
        this.onDone = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                Function1 function1 = this.onSelect;
                // For an option whose value is "a", onSelect receives "a" before onDone runs, so
                // the selection is applied before anything onDone triggers.
                String str = this.option.getValue();
                function1.invoke(str);
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                Function1 function12 = this.onSelect;
                String str2 = this.option.getValue();
                function12.invoke(str2);
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
