/*
 * One profile: its place in a group, its last test result and the bean of its protocol, which
 * holds the fields of its share link. Parcelable so that a backup can carry it.
 */
package io.nekohasekai.sagernet.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.nekohasekai.sagernet.fmt.*;

@Entity(tableName = "proxy_entities")
public class ProxyEntity implements Parcelable {
    /**
     * These numbers are what the type column stores and what typeOf hands out, so changing one
     * would misread profiles already stored.
     */
    public static final int TYPE_SOCKS = 0;
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_SS = 2;
    public static final int TYPE_VMESS = 4;
    public static final int TYPE_TROJAN = 6;
    public static final int TYPE_TROJAN_GO = 7;
    public static final int TYPE_CHAIN = 8;
    public static final int TYPE_NAIVE = 9;
    public static final int TYPE_VLESS = 10;
    public static final int TYPE_CONFIG = 13;
    public static final int TYPE_HYSTERIA = 15;
    public static final int TYPE_SSH = 17;
    public static final int TYPE_WG = 18;
    public static final int TYPE_SHADOWTLS = 19;
    public static final int TYPE_TUIC = 20;
    public static final int TYPE_MIERU = 21;
    public static final int TYPE_JUICITY = 22;
    public static final int TYPE_ANYTLS = 23;

    /** status: not tested yet, available, unreachable, test failed. */
    public static final int STATUS_UNTESTED = 0;
    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_UNREACHABLE = 2;
    public static final int STATUS_ERROR = 3;

    @PrimaryKey(autoGenerate = true)
    public long id;
    public long groupId;
    public int type;
    public long userOrder;
    public long tx;
    public long rx;
    /**
     * A new profile starts untested. The connection tests set ping in milliseconds, or 0 together
     * with error when a test fails.
     */
    public int status = STATUS_UNTESTED;
    public int ping;
    public String error;
    /** The bean, Java-serialized; Room keeps it, the code reads it through getBean(). */
    @ColumnInfo(name = "bean")
    public byte[] beanData;
    /**
     * This field is not a column. It holds the decoded bean, which getBean fills from beanData on
     * first use.
     */
    @Ignore
    private AbstractBean bean;

    /**
     * Room and CREATOR use this constructor and then set the fields directly. beanData then
     * decodes only when asked for.
     */
    public ProxyEntity() {
    }

    public ProxyEntity(long groupId, AbstractBean bean) {
        this.groupId = groupId;
        putBean(bean);
    }

    /** Sets the bean and the type that goes with its class. */
    public ProxyEntity putBean(AbstractBean bean) {
        // The cached object, its serialized bytes and its type are set together. The bytes are a
        // snapshot, so later edits to the bean object reach beanData only through another putBean.
        this.bean = bean;
        this.beanData = Converters.serialize(bean);
        this.type = typeOf(bean);
        return this;
    }

    /**
     * The first matching instanceof wins, so a bean that is an instance of more than one listed
     * class gets the earliest one's type. A null bean matches none and throws.
     */
    public static int typeOf(AbstractBean bean) {
        if (bean instanceof SOCKSBean) return TYPE_SOCKS;
        if (bean instanceof HttpBean) return TYPE_HTTP;
        if (bean instanceof ShadowsocksBean) return TYPE_SS;
        if (bean instanceof VMessBean) return TYPE_VMESS;
        if (bean instanceof VLESSBean) return TYPE_VLESS;
        if (bean instanceof TrojanGoBean) return TYPE_TROJAN_GO;
        if (bean instanceof TrojanBean) return TYPE_TROJAN;
        if (bean instanceof ChainBean) return TYPE_CHAIN;
        if (bean instanceof NaiveBean) return TYPE_NAIVE;
        if (bean instanceof ConfigBean) return TYPE_CONFIG;
        if (bean instanceof HysteriaBean) return TYPE_HYSTERIA;
        if (bean instanceof SSHBean) return TYPE_SSH;
        if (bean instanceof WireGuardBean) return TYPE_WG;
        if (bean instanceof ShadowTLSBean) return TYPE_SHADOWTLS;
        if (bean instanceof TuicBean) return TYPE_TUIC;
        if (bean instanceof MieruBean) return TYPE_MIERU;
        if (bean instanceof JuicityBean) return TYPE_JUICITY;
        if (bean instanceof AnyTLSBean) return TYPE_ANYTLS;
        throw new IllegalArgumentException("Unknown profile bean " + bean);
    }

    /** The bean, or null when the stored one can't be read. */
    public AbstractBean getBean() {
        // A bean that fails to decode is not cached, so each call decodes beanData again.
        if (bean == null) bean = Converters.toBean(beanData);
        return bean;
    }

    /** The bean; a profile whose stored bean could not be read is corrupt. */
    public AbstractBean requireBean() {
        if (getBean() == null) throw new IllegalStateException("Profile #" + id + " is corrupt");
        // getBean has just filled the field, so it is returned directly.
        return bean;
    }

    public String displayName() {
        return requireBean().displayName();
    }

    public String displayType() {
        return protocolName();
    }

    public String displayAddress() {
        return requireBean().displayAddress();
    }

    public String protocolName() {
        return requireBean().protocolName();
    }

    /** The share link of the profile in its protocol's own format; see fmt's toStdLink. */
    public String toStdLink(boolean compact) {
        return ShareLinksKt.toStdLink(requireBean(), compact);
    }

    @androidx.room.Dao
    public interface Dao {
        @Query("SELECT * FROM proxy_entities WHERE groupId = :groupId ORDER BY userOrder")
        List<ProxyEntity> getByGroup(long groupId);

        @Query("SELECT * FROM proxy_entities ORDER BY groupId, userOrder")
        List<ProxyEntity> getAll();

        @Query("SELECT * FROM proxy_entities WHERE id = :proxyId")
        ProxyEntity getById(long proxyId);

        @Query("SELECT COUNT(*) FROM proxy_entities WHERE groupId = :groupId")
        long countByGroup(long groupId);

        /**
         * The highest order plus one, used by createProfile to append.
         */
        @Query("SELECT MAX(userOrder) + 1 FROM proxy_entities WHERE groupId = :groupId")
        long nextOrder(long groupId);

        @Insert
        long insert(ProxyEntity proxy);

        @Insert
        void insert(List<ProxyEntity> proxies);

        @Update
        int updateProxy(ProxyEntity proxy);

        /** Adds the traffic that the proxy service counted to the profile's own. */
        @Query("UPDATE proxy_entities SET tx = tx + :tx, rx = rx + :rx WHERE id = :proxyId")
        int addTraffic(long proxyId, long tx, long rx);

        @Query("DELETE FROM proxy_entities WHERE id = :proxyId")
        int deleteById(long proxyId);

        @Query("DELETE FROM proxy_entities WHERE groupId = :groupId")
        int deleteByGroup(long groupId);

        /**
         * Removes every profile of every group.
         */
        @Query("DELETE FROM proxy_entities")
        void reset();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields in exactly this order, so both lists must change
        // together. Only the bean's bytes are written, never the cached object.
        dest.writeLong(id);
        dest.writeLong(groupId);
        dest.writeInt(type);
        dest.writeLong(userOrder);
        dest.writeLong(tx);
        dest.writeLong(rx);
        dest.writeInt(status);
        dest.writeInt(ping);
        dest.writeString(error);
        dest.writeByteArray(beanData);
    }

    public static final Creator<ProxyEntity> CREATOR = new Creator<ProxyEntity>() {
        @Override
        public ProxyEntity createFromParcel(Parcel source) {
            ProxyEntity proxy = new ProxyEntity();
            proxy.id = source.readLong();
            proxy.groupId = source.readLong();
            proxy.type = source.readInt();
            proxy.userOrder = source.readLong();
            proxy.tx = source.readLong();
            proxy.rx = source.readLong();
            proxy.status = source.readInt();
            proxy.ping = source.readInt();
            proxy.error = source.readString();
            // bean stays null here, so the first getBean decodes these bytes.
            proxy.beanData = source.createByteArray();
            return proxy;
        }

        @Override
        public ProxyEntity[] newArray(int size) {
            return new ProxyEntity[size];
        }
    };
}
