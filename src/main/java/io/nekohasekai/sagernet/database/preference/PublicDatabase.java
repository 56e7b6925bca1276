/*
 * The settings database: one table of KeyValuePair rows behind DataStore's configurationStore.
 * Settings are read on the main thread by the pages, so main-thread queries are allowed here.
 */
package io.nekohasekai.sagernet.database.preference;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import io.nekohasekai.sagernet.Key;
import io.nekohasekai.sagernet.SagerNet;

@Database(entities = {KeyValuePair.class}, version = 1, exportSchema = false)
public abstract class PublicDatabase extends RoomDatabase {
    public static final PublicDatabase instance = Room.databaseBuilder(SagerNet.application, PublicDatabase.class, Key.DB_PUBLIC)
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build();

    public static final KeyValuePair.Dao kvPairDao = instance.keyValuePairDao();

    public abstract KeyValuePair.Dao keyValuePairDao();
}
