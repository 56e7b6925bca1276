/*
 * Immutable value holder for one navigation entry: an id plus label and icon resource ints.
 * Equality, hashing and the text form all come from those three ints, so two instances built from
 * the same ints work as the same map key or list item.
 */
package top.eldevio.mikubox.ui.page.sheets;

public final class NavDestination {
    public final int id;
    public final int labelRes;
    public final int iconRes;

    public NavDestination(int id, int labelRes, int iconRes) {
        this.id = id;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity is checked first. Any other NavDestination must match on all three ints, and
        // anything else, including null, gives false.
        if (this == other) {
            return true;
        } else if (other instanceof NavDestination) {
            NavDestination destination = (NavDestination)other;
            if (this.id == destination.id && this.labelRes == destination.labelRes && this.iconRes == destination.iconRes) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so for id=1, labelRes=2, iconRes=3 the result
        // is (1*31+2)*31+3 = 1026.
        int result = Integer.hashCode(this.id);
        result = result * 31 + Integer.hashCode(this.labelRes);
        result = result * 31 + Integer.hashCode(this.iconRes);
        return result;
    }

    @Override
    public final String toString() {
        // Prints as NavDestination(id=1, labelRes=2, iconRes=3), with the raw resource ints rather
        // than resolved text.
        StringBuilder builder = new StringBuilder("NavDestination(id=");
        builder.append(this.id);
        builder.append(", labelRes=");
        builder.append(this.labelRes);
        builder.append(", iconRes=");
        builder.append(this.iconRes);
        builder.append(")");
        return builder.toString();
    }
}
