/*
 * Names of the app's databases and of the settings keys that more than one file reads.
 */
package io.nekohasekai.sagernet

object Key {
    const val DB_PUBLIC = "configuration.db"
    const val DB_PROFILE = "sager_net.db"

    const val PROFILE_ID = "profileId"
    const val PROFILE_GROUP = "profileGroup"

    const val APP_THEME = "app_theme"
    const val NIGHT_THEME = "night_theme"
    const val PROFILE_TRAFFIC_STATISTICS = "profile_traffic_statistics"
    const val SHOW_WELCOME_ANIM = "show_welcome_anim"
    const val SHOW_SNOWFLAKES = "show_snowflakes"
    const val SHOW_QUICK_ACTIONS = "show_quick_actions"
    const val BANNER_SETTINGS_CHARACTER = "banner_settings_character"
    const val DOUBLE_COLUMN_PROFILE_LIST = "double_column_profile_list"
    const val ALWAYS_SHOW_ADDRESS = "always_show_address"
    const val CUSTOM_PROFILE_NAME = "custom_profile_name"
    const val CONFIRM_PROFILE_DELETE = "confirm_profile_delete"
}
