/*
 * The profile database: groups, profiles and routing rules. Main-thread queries are allowed
 * because the profile menu sheet reads the group list while it is created.
 */
package io.nekohasekai.sagernet.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import io.nekohasekai.sagernet.Key;
import io.nekohasekai.sagernet.SagerNet;

@Database(entities = {ProxyGroup.class, ProxyEntity.class, RuleEntity.class}, version = 2, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class SagerDatabase extends RoomDatabase {
    public static final SagerDatabase instance = Room.databaseBuilder(SagerNet.application, SagerDatabase.class, Key.DB_PROFILE)
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build();

    public static final ProxyGroup.Dao groupDao = instance.groupDao();
    public static final ProxyEntity.Dao proxyDao = instance.proxyDao();
    public static final RuleEntity.Dao rulesDao = instance.rulesDao();

    public abstract ProxyGroup.Dao groupDao();

    public abstract ProxyEntity.Dao proxyDao();

    public abstract RuleEntity.Dao rulesDao();
}
