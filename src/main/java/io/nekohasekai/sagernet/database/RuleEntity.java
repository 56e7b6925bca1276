/*
 * One routing rule: what traffic it matches and where that traffic goes. Parcelable so that a
 * backup can carry it.
 */
package io.nekohasekai.sagernet.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

import io.nekohasekai.sagernet.SagerNet;
import top.uwu.mikubox.R;

@Entity(tableName = "rules")
public class RuleEntity implements Parcelable {
    /** Outbound codes; any other value is the id of the profile that carries the traffic. */
    public static final long OUTBOUND_PROXY = 0;
    public static final long OUTBOUND_DIRECT = -1;
    public static final long OUTBOUND_BLOCK = -2;

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name = "";
    /**
     * Position among rules: allRules sorts by it.
     */
    public long userOrder;
    public boolean enabled;
    /**
     * Condition fields, blank when unused; mkSummary leaves blank ones out of the summary.
     */
    public String domains = "";
    public String ip = "";
    public String port = "";
    public String sourcePort = "";
    public String network = "";
    public String source = "";
    public String protocol = "";
    /** Package names of the apps the rule matches, one a line (AppListActivity picks them). */
    public String packages = "";
    /**
     * A new rule sends traffic through the proxy until another outbound is chosen.
     */
    public long outbound = OUTBOUND_PROXY;

    public RuleEntity() {
    }

    public String displayName() {
        // A null or blank name shows the unnamed label with the rule's id filled in.
        return name == null || name.isBlank() ? SagerNet.application.getString(R.string.route_rule_unnamed, id) : name;
    }

    /** What the rule matches, one condition a line, each cut to its first lines. */
    public String mkSummary() {
        // Conditions are added in a fixed order, domains first and apps last, and joined by
        // newlines. A rule with only port 443 and the domains a and b yields the lines a, b and
        // port 443.
        List<String> lines = new ArrayList<>();
        addCondition(lines, domains);
        addCondition(lines, ip);
        // Port and source port get a label only when set, so a blank one becomes empty text that
        // addCondition drops.
        addCondition(lines, port.isBlank() ? "" : "port " + port);
        addCondition(lines, sourcePort.isBlank() ? "" : "source port " + sourcePort);
        addCondition(lines, network);
        addCondition(lines, source);
        addCondition(lines, protocol);
        addCondition(lines, packages);
        return String.join("\n", lines);
    }

    /**
     * Trims the value and splits it at newlines. More than three lines keep the first three plus a
     * final …, so a, b, c, d, e becomes a, b, c, …, while three lines or fewer go in whole.
     */
    private static void addCondition(List<String> lines, String value) {
        if (value == null || value.isBlank()) return;
        String[] parts = value.trim().split("\n");
        lines.add(parts.length > 3 ? String.join("\n", parts[0], parts[1], parts[2], "…") : value.trim());
    }

    public String displayOutbound() {
        if (outbound == OUTBOUND_PROXY) return SagerNet.application.getString(R.string.route_proxy);
        if (outbound == OUTBOUND_DIRECT) return SagerNet.application.getString(R.string.route_bypass);
        if (outbound == OUTBOUND_BLOCK) return SagerNet.application.getString(R.string.route_block);
        // Any other value is a profile id looked up in the database. A missing profile, or one
        // without a bean, falls back to the proxy label.
        ProxyEntity profile = SagerDatabase.proxyDao.getById(outbound);
        return profile != null && profile.getBean() != null ? profile.displayName() : SagerNet.application.getString(R.string.route_proxy);
    }

    @androidx.room.Dao
    public interface Dao {
        @Query("SELECT * FROM rules ORDER BY userOrder")
        List<RuleEntity> allRules();

        @Query("SELECT * FROM rules WHERE id = :ruleId")
        RuleEntity getById(long ruleId);

        /**
         * One past the highest userOrder among rules, so a rule created with it sorts last.
         */
        @Query("SELECT MAX(userOrder) + 1 FROM rules")
        long nextOrder();

        @Insert
        long createRule(RuleEntity rule);

        @Update
        int updateRule(RuleEntity rule);

        /**
         * Matches each rule by primary key and returns how many rows changed; rules whose id is
         * not stored are skipped.
         */
        @Update
        int updateRules(List<RuleEntity> rules);

        /**
         * Returns 0 when no rule has that id.
         */
        @Query("DELETE FROM rules WHERE id = :ruleId")
        int deleteById(long ruleId);

        @Query("DELETE FROM rules")
        void reset();

        @Insert
        void insert(List<RuleEntity> rules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field by field; packages comes last, after
        // outbound.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(userOrder);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(domains);
        dest.writeString(ip);
        dest.writeString(port);
        dest.writeString(sourcePort);
        dest.writeString(network);
        dest.writeString(source);
        dest.writeString(protocol);
        dest.writeLong(outbound);
        dest.writeString(packages);
    }

    public static final Creator<RuleEntity> CREATOR = new Creator<RuleEntity>() {
        @Override
        public RuleEntity createFromParcel(Parcel in) {
            RuleEntity rule = new RuleEntity();
            rule.id = in.readLong();
            rule.name = in.readString();
            rule.userOrder = in.readLong();
            rule.enabled = in.readInt() != 0;
            rule.domains = in.readString();
            rule.ip = in.readString();
            rule.port = in.readString();
            rule.sourcePort = in.readString();
            rule.network = in.readString();
            rule.source = in.readString();
            rule.protocol = in.readString();
            rule.outbound = in.readLong();
            // A backup written before rules had apps ends here, and reads back as no apps.
            String packages = in.readString();
            // A missing value becomes empty text, so packages is never null after a read and
            // mkSummary can test it.
            rule.packages = packages == null ? "" : packages;
            return rule;
        }

        @Override
        public RuleEntity[] newArray(int size) {
            return new RuleEntity[size];
        }
    };
}
