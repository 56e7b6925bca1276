/*
 * Immutable record of which of three backup parts (profiles, rules, settings) are flagged as
 * present. Comparison, hashing and printing all use the three flags, so equal flag sets give
 * equal, interchangeable objects.
 */
package top.eldevio.mikubox.ui.page.tools;

public final class BackupImportCandidate {
    public final boolean hasProfiles;
    public final boolean hasRules;
    public final boolean hasSettings;

    public BackupImportCandidate(boolean hasProfiles, boolean hasRules, boolean hasSettings) {
        this.hasProfiles = hasProfiles;
        this.hasRules = hasRules;
        this.hasSettings = hasSettings;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BackupImportCandidate)) {
            return false;
        } else {
            BackupImportCandidate candidate = (BackupImportCandidate)other;
            // Flags are compared in field order and the first mismatch returns false. The last
            // flag's comparison is the result.
            if (this.hasProfiles != candidate.hasProfiles) {
                return false;
            } else if (this.hasRules != candidate.hasRules) {
                return false;
            } else {
                return this.hasSettings == candidate.hasSettings;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so with all three flags true
        // the result is (1231*31+1231)*31+1231 = 1222383.
        int result = Boolean.hashCode(this.hasProfiles);
        result = result * 31 + Boolean.hashCode(this.hasRules);
        result = result * 31 + Boolean.hashCode(this.hasSettings);
        return result;
    }

    @Override
    public final String toString() {
        // Output reads like BackupImportCandidate(hasProfiles=true, hasRules=false,
        // hasSettings=true).
        StringBuilder builder = new StringBuilder("BackupImportCandidate(hasProfiles=");
        builder.append(this.hasProfiles);
        builder.append(", hasRules=");
        builder.append(this.hasRules);
        builder.append(", hasSettings=");
        builder.append(this.hasSettings);
        builder.append(")");
        return builder.toString();
    }
}
