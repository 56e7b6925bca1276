/*
 * A group of profiles: a local list, or a subscription whose profiles an update replaces.
 * Parcelable so that a backup can carry it.
 */
package io.nekohasekai.sagernet.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.nekohasekai.sagernet.GroupOrder;
import io.nekohasekai.sagernet.GroupType;
import io.nekohasekai.sagernet.SagerNet;
import top.uwu.mikubox.R;

@Entity(tableName = "proxy_groups")
public class ProxyGroup implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Position in the group list: allGroups sorts by it, and GroupManager.createGroup sets it from
     * nextOrder so that a new group comes last.
     */
    public long userOrder;
    public boolean ungrouped;
    public String name;
    public int type = GroupType.BASIC;
    /** How the group's profiles are sorted (GroupOrder). */
    public int order = GroupOrder.ORIGIN;
    public SubscriptionBean subscription;

    public ProxyGroup() {
    }

    /**
     * A non-blank name wins. Otherwise the ungrouped group shows the default label, and any other
     * group shows the unnamed label with its id filled in, such as the one for group 7.
     */
    public String displayName() {
        if (name != null && !name.isBlank()) return name;
        return ungrouped ? SagerNet.application.getString(R.string.group_default)
                : SagerNet.application.getString(R.string.group_unnamed, id);
    }

    @androidx.room.Dao
    public interface Dao {
        @Query("SELECT * FROM proxy_groups ORDER BY userOrder")
        List<ProxyGroup> allGroups();

        @Query("SELECT * FROM proxy_groups WHERE id = :groupId")
        ProxyGroup getById(long groupId);

        /**
         * One past the highest order, with gaps kept: orders 0, 1 and 4 give 5.
         */
        @Query("SELECT MAX(userOrder) + 1 FROM proxy_groups")
        long nextOrder();

        /**
         * Returns the new row id. With id left at 0, autoGenerate lets SQLite assign one, and
         * GroupManager stores it back into the group.
         */
        @Insert
        long createGroup(ProxyGroup group);

        @Update
        int updateGroup(ProxyGroup group);

        /**
         * Matches rows by primary key only and returns how many went. The groups' profiles stay,
         * so GroupManager deletes them separately.
         */
        @Delete
        int deleteGroup(List<ProxyGroup> groups);

        @Query("DELETE FROM proxy_groups")
        void reset();

        @Insert
        void insert(List<ProxyGroup> groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so fields go in a fixed order that createFromParcel
        // reads back one by one. Any change must be made on both sides.
        dest.writeLong(id);
        dest.writeLong(userOrder);
        dest.writeInt(ungrouped ? 1 : 0);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(order);
        // The subscription travels as the bytes Converters makes of it, and it is rebuilt from
        // those bytes on read.
        dest.writeByteArray(Converters.fromSubscription(subscription));
    }

    public static final Creator<ProxyGroup> CREATOR = new Creator<ProxyGroup>() {
        @Override
        public ProxyGroup createFromParcel(Parcel source) {
            ProxyGroup group = new ProxyGroup();
            group.id = source.readLong();
            group.userOrder = source.readLong();
            group.ungrouped = source.readInt() != 0;
            group.name = source.readString();
            group.type = source.readInt();
            group.order = source.readInt();
            group.subscription = Converters.toSubscription(source.createByteArray());
            return group;
        }

        @Override
        public ProxyGroup[] newArray(int size) {
            return new ProxyGroup[size];
        }
    };
}
