/*
 * One row of the settings store: a key and its value, kept as text together with the type it was
 * written as. Rows are Parcelable so that a backup can carry them.
 */
package io.nekohasekai.sagernet.database.preference;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.PrimaryKey;
import androidx.room.Query;

import java.util.List;

@Entity(tableName = "KeyValuePair")
public class KeyValuePair implements Parcelable {
    /**
     * Type codes stored with each row; RoomPreferenceDataStore returns a value only to a getter of
     * the same type.
     */
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_STRING = 4;

    /**
     * The key is the primary key, so the table holds one row per key.
     */
    @PrimaryKey
    @NonNull
    public String key = "";
    public int valueType;
    @NonNull
    public String value = "";

    public KeyValuePair() {
    }

    public KeyValuePair(@NonNull String key, int valueType, @NonNull String value) {
        this.key = key;
        this.valueType = valueType;
        this.value = value;
    }

    @androidx.room.Dao
    public interface Dao {
        @Query("SELECT * FROM `KeyValuePair`")
        List<KeyValuePair> all();

        @Query("SELECT * FROM `KeyValuePair` WHERE `key` = :key")
        KeyValuePair get(String key);

        /**
         * Writing an existing key replaces the whole row, type included.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        long put(KeyValuePair value);

        /**
         * Returns the number of rows removed, 0 for an unknown key.
         */
        @Query("DELETE FROM `KeyValuePair` WHERE `key` = :key")
        int delete(String key);

        @Query("DELETE FROM `KeyValuePair`")
        void reset();

        /**
         * Same replace rule; when one list names a key twice, the later row is the one kept.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(List<KeyValuePair> list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(valueType);
        dest.writeString(value);
    }

    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        @Override
        public KeyValuePair createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow writeToParcel's key,
            // type, value order.
            return new KeyValuePair(source.readString(), source.readInt(), source.readString());
        }

        @Override
        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };
}
