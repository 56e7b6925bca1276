/*
 * A PreferenceDataStore whose values live as KeyValuePair rows in a Room table, and which tells
 * its registered listeners of every write.
 */
package io.nekohasekai.sagernet.database.preference

import androidx.preference.PreferenceDataStore

class RoomPreferenceDataStore(private val kvPairDao: KeyValuePair.Dao) : PreferenceDataStore() {

    /**
     * A set in insertion order: a listener registered twice is told once, and listeners hear
     * changes in the order they registered.
     */
    private val listeners = LinkedHashSet<OnPreferenceDataStoreChangeListener>()

    /**
     * A stored value of another type counts as absent, so a key written by putInt and read by
     * getBoolean yields the default.
     */
    private fun read(key: String, type: Int): String? = kvPairDao.get(key)?.takeIf { it.valueType == type }?.value

    private fun write(key: String, type: Int, value: String?) {
        // Only putString can pass null, and null deletes the row; listeners are told either way.
        if (value == null) kvPairDao.delete(key) else kvPairDao.put(KeyValuePair(key, type, value))
        fireChanged(key)
    }

    /**
     * Only the exact text true or false parses; anything else gives the default.
     */
    override fun getBoolean(key: String, defValue: Boolean) =
        read(key, KeyValuePair.TYPE_BOOLEAN)?.toBooleanStrictOrNull() ?: defValue

    override fun getInt(key: String, defValue: Int) = read(key, KeyValuePair.TYPE_INT)?.toIntOrNull() ?: defValue

    override fun getLong(key: String, defValue: Long) = read(key, KeyValuePair.TYPE_LONG)?.toLongOrNull() ?: defValue

    override fun getString(key: String, defValue: String?) = read(key, KeyValuePair.TYPE_STRING) ?: defValue

    fun getString(key: String): String? = getString(key, null)

    override fun putBoolean(key: String, value: Boolean) = write(key, KeyValuePair.TYPE_BOOLEAN, value.toString())

    override fun putInt(key: String, value: Int) = write(key, KeyValuePair.TYPE_INT, value.toString())

    override fun putLong(key: String, value: Long) = write(key, KeyValuePair.TYPE_LONG, value.toString())

    override fun putString(key: String, value: String?) = write(key, KeyValuePair.TYPE_STRING, value)

    /** Removes every stored value; each reader then gets its default again. */
    fun reset() {
        kvPairDao.reset()
        // An empty key tells listeners that every value may have changed.
        fireChanged("")
    }

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun fireChanged(key: String) {
        // Listeners are copied under the lock and called outside it, so a listener may unregister
        // itself during the call.
        val current = synchronized(listeners) { listeners.toList() }
        current.forEach { it.onPreferenceDataStoreChanged(this, key) }
    }
}
