/*
 * The app's settings: each property is one persisted value of configurationStore, with the
 * default its readers expect.
 */
package io.nekohasekai.sagernet.database

import io.nekohasekai.sagernet.Key
import io.nekohasekai.sagernet.database.preference.PublicDatabase
import io.nekohasekai.sagernet.database.preference.RoomPreferenceDataStore
import io.nekohasekai.sagernet.database.preference.boolean
import io.nekohasekai.sagernet.database.preference.int
import io.nekohasekai.sagernet.database.preference.long
import io.nekohasekai.sagernet.database.preference.string

object DataStore {

    val configurationStore = RoomPreferenceDataStore(PublicDatabase.kvPairDao)

    /** The profile the service connects through (0: none chosen yet). */
    var selectedProxy by configurationStore.long(Key.PROFILE_ID)

    /** The group whose profiles the configuration page shows. */
    var selectedGroup by configurationStore.long(Key.PROFILE_GROUP)

    /** Colour theme: a 1-based position in the theme colour list. */
    var appTheme by configurationStore.int(Key.APP_THEME, 1)

    /** 0 follows the system, 1 is always light, 2 is always dark. */
    var nightTheme by configurationStore.int(Key.NIGHT_THEME, 0)

    /** Also shows the traffic page in the navigation sheet. */
    var profileTrafficStatistics by configurationStore.boolean(Key.PROFILE_TRAFFIC_STATISTICS, true)

    var showWelcomeAnim by configurationStore.boolean(Key.SHOW_WELCOME_ANIM, true)
    var showSnowflakes by configurationStore.boolean(Key.SHOW_SNOWFLAKES)
    var showQuickActions by configurationStore.boolean(Key.SHOW_QUICK_ACTIONS, true)

    /** Key of the character drawn in the sheet and page banners. */
    var bannerSettingsCharacter by configurationStore.string(Key.BANNER_SETTINGS_CHARACTER, "miku")

    /** The profiles page lays its cards out in two columns. */
    var doubleColumnProfileList by configurationStore.boolean(Key.DOUBLE_COLUMN_PROFILE_LIST)
    /** Profile cards also show the server address. */
    var alwaysShowAddress by configurationStore.boolean(Key.ALWAYS_SHOW_ADDRESS)

    /** The name in the profiles page's greeting; blank shows the default title. */
    var customProfileName by configurationStore.string(Key.CUSTOM_PROFILE_NAME)

    /** Deleting a profile asks first. */
    var confirmProfileDelete by configurationStore.boolean(Key.CONFIRM_PROFILE_DELETE, true)
}
