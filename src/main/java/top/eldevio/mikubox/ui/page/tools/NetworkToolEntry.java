/*
 * Holds one network-tool list entry as an immutable value: three int resource ids for title,
 * summary and icon, plus the class to open when the entry is chosen. All four fields take part in
 * equals and hashCode, so two entries built from the same arguments compare and hash alike.
 * targetActivity must be non-null, since both methods call methods on it.
 */
package top.eldevio.mikubox.ui.page.tools;

public final class NetworkToolEntry {
    public final int iconRes;
    public final int summaryRes;
    public final Class<?> targetActivity;
    public final int titleRes;

    public NetworkToolEntry(int titleRes, int summaryRes, int iconRes, Class<?> targetActivity) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.iconRes = iconRes;
        this.targetActivity = targetActivity;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NetworkToolEntry) {
            NetworkToolEntry networkToolEntry = (NetworkToolEntry) obj;
            return this.titleRes == networkToolEntry.titleRes && this.summaryRes == networkToolEntry.summaryRes && this.iconRes == networkToolEntry.iconRes && this.targetActivity.equals(networkToolEntry.targetActivity);
        }
        return false;
    }

    public int hashCode() {
        // Each step multiplies by 31 and adds the next field, and Integer.hashCode returns the int
        // itself; with titleRes 1, summaryRes 2 and iconRes 3 this gives ((1*31+2)*31+3)*31 =
        // 31806, plus the class hash.
        return (((((Integer.hashCode(this.titleRes) * 31) + Integer.hashCode(this.summaryRes)) * 31) + Integer.hashCode(this.iconRes)) * 31) + this.targetActivity.hashCode();
    }

    public String toString() {
        return "NetworkToolEntry(titleRes=" + this.titleRes + ", summaryRes=" + this.summaryRes + ", iconRes=" + this.iconRes + ", targetActivity=" + this.targetActivity + ")";
    }
}
