/*
 * Property delegates that read and write one key of a PreferenceDataStore, so that each setting
 * is declared once, with its key and its default.
 */
package io.nekohasekai.sagernet.database.preference

import androidx.preference.PreferenceDataStore
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private class StoreProperty<T>(
    private val read: () -> T,
    private val write: (T) -> Unit,
) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>) = read()
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = write(value)
}

fun PreferenceDataStore.boolean(key: String, default: Boolean = false): ReadWriteProperty<Any?, Boolean> =
    StoreProperty({ getBoolean(key, default) }, { putBoolean(key, it) })

fun PreferenceDataStore.int(key: String, default: Int = 0): ReadWriteProperty<Any?, Int> =
    StoreProperty({ getInt(key, default) }, { putInt(key, it) })

fun PreferenceDataStore.long(key: String, default: Long = 0L): ReadWriteProperty<Any?, Long> =
    StoreProperty({ getLong(key, default) }, { putLong(key, it) })

fun PreferenceDataStore.string(key: String, default: String = ""): ReadWriteProperty<Any?, String> =
    StoreProperty({ getString(key, default) ?: default }, { putString(key, it) })
