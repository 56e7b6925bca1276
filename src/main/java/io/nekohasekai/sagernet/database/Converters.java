/*
 * Room column converters: the subscription bean (and, through ProxyEntity, the profile bean) is
 * kept as its Java serialized bytes.
 */
package io.nekohasekai.sagernet.database;

import androidx.room.TypeConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import io.nekohasekai.sagernet.fmt.AbstractBean;

public class Converters {
    static byte[] serialize(Serializable value) {
        if (value == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads a value written by serialize; a corrupt or outdated value reads as null. */
    static Object deserialize(byte[] data) {
        if (data == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** The bean of a profile, as stored in its bean column; null for a corrupt value. */
    static AbstractBean toBean(byte[] data) {
        Object value = deserialize(data);
        return value instanceof AbstractBean ? (AbstractBean) value : null;
    }

    @TypeConverter
    public static byte[] fromSubscription(SubscriptionBean bean) {
        return serialize(bean);
    }

    @TypeConverter
    public static SubscriptionBean toSubscription(byte[] data) {
        Object value = deserialize(data);
        return value instanceof SubscriptionBean ? (SubscriptionBean) value : null;
    }
}
