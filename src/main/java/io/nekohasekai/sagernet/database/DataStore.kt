/*
 * The app's settings: each property is one persisted value of configurationStore, with the
 * default its readers expect.
 */
package io.nekohasekai.sagernet.database

import androidx.room.Room
import io.nekohasekai.sagernet.Key
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.preference.PublicDatabase
import io.nekohasekai.sagernet.database.preference.RoomPreferenceDataStore
import io.nekohasekai.sagernet.database.preference.boolean
import io.nekohasekai.sagernet.database.preference.int
import io.nekohasekai.sagernet.database.preference.long
import io.nekohasekai.sagernet.database.preference.string
import top.uwu.mikubox.R

object DataStore {

    val configurationStore = RoomPreferenceDataStore(PublicDatabase.kvPairDao)

    /**
     * The values of the profile open in the profile editor, kept in memory only: the editor fills
     * it from the profile and Save reads it back.
     */
    val profileCacheStore = RoomPreferenceDataStore(
        Room.inMemoryDatabaseBuilder(SagerNet.application, PublicDatabase::class.java)
            .allowMainThreadQueries().build().keyValuePairDao()
    )

    /** The profile open in the profile editor (0: a new one) and the group it is in or goes to. */
    var editingId by profileCacheStore.long("editingId")
    var editingGroup by profileCacheStore.long("editingGroup")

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

    /** Set to false when the user resets the routing rules. */
    var rulesFirstCreate by configurationStore.boolean(Key.RULES_FIRST_CREATE)

    /** Where the route assets page downloads geosite.db and geoip.db from; blank: not set. */
    var rulesGeositeUrl by configurationStore.string(Key.RULES_GEOSITE_URL)
    var rulesGeoipUrl by configurationStore.string(Key.RULES_GEOIP_URL)

    /** The lookup service the host-to-IP tool asks; the host is appended to it. */
    var hostToIpUrl by configurationStore.string(Key.HOST_TO_IP_URL, "http://ip-api.com/json/")

    /** The port the hotspot proxy (ProxyServer) listens on, on every interface. */
    var hotspotProxyPort by configurationStore.int(Key.HOTSPOT_PROXY_PORT, 8080)

    /** The HTTP speed test server the speed test tool measures against (its __down and __up). */
    var speedTestUrl by configurationStore.string(Key.SPEED_TEST_URL, "https://speedtest.example/")

    /** The STUN server the STUN tool tests against, "host" or "host:port"; the last one tested. */
    var stunServer by configurationStore.string(Key.STUN_SERVER, "stun.voipbuster.com")

    // ----- The settings page (SettingsFragment, SettingsScreen) -----

    /** Where the settings page's update check fetches its JSON feed; tests point it at this machine. */
    var updateCheckUrl by configurationStore.string(Key.UPDATE_CHECK_URL, "https://updates.example/update.json")

    /** One of service_mode_values: "vpn" or "proxy". */
    var serviceMode by configurationStore.string(Key.SERVICE_MODE, "vpn")
    /** Index into tun_implementation: 0 gVisor, 1 system, 2 mixed. */
    var tunImplementation by configurationStore.int(Key.TUN_IMPLEMENTATION, 2)
    var mtu by configurationStore.int(Key.MTU, 9000)
    /** Milliseconds between speed updates in the notification; 0 turns them off. */
    var speedInterval by configurationStore.int(Key.SPEED_INTERVAL, 1000)
    var showDirectSpeed by configurationStore.boolean(Key.SHOW_DIRECT_SPEED, true)
    var showGroupInNotification by configurationStore.boolean(Key.SHOW_GROUP_IN_NOTIFICATION)
    var meteredNetwork by configurationStore.boolean(Key.METERED_NETWORK)
    var acquireWakeLock by configurationStore.boolean(Key.ACQUIRE_WAKE_LOCK)
    var hideFromRecentApps by configurationStore.boolean(Key.HIDE_FROM_RECENT_APPS)
    /** Index into log_level: 0 none up to 4 debug. */
    var logLevel by configurationStore.int(Key.LOG_LEVEL, 0)
    /** Size of the log buffer in KB. */
    var logBufSize by configurationStore.int(Key.LOG_BUF_SIZE, 50)
    /** JSON merged into every generated core config; blank: none. */
    var globalCustomConfig by configurationStore.string(Key.GLOBAL_CUSTOM_CONFIG)
    /** Per-app proxy is on: the apps in routePackages use the proxy (or bypass it, see bypass). */
    var proxyApps by configurationStore.boolean(Key.PROXY_APPS)
    /** With per-app proxy on, the apps in routePackages bypass the proxy instead of using it. */
    var bypass by configurationStore.boolean(Key.BYPASS_MODE)
    /** The package names the per-app proxy picker (AppListActivity) chose, one a line. */
    var routePackages by configurationStore.string(Key.ROUTE_PACKAGES)
    /** Set when a change needs the core config to be built again. */
    var dirty by configurationStore.boolean(Key.PROFILE_DIRTY)
    var bypassLan by configurationStore.boolean(Key.BYPASS_LAN)
    var bypassLanInCore by configurationStore.boolean(Key.BYPASS_LAN_IN_CORE)
    /** Index into traffic_sniffing_values: 0 off, 1 on. */
    var trafficSniffing by configurationStore.int(Key.TRAFFIC_SNIFFING, 1)
    var resolveDestination by configurationStore.boolean(Key.RESOLVE_DESTINATION)
    /** Index into ipv6_mode: 0 disabled, 1 enabled, 2 prefer, 3 only. */
    var ipv6Mode by configurationStore.int(Key.IPV6_MODE, 0)
    /** Index into rules_dat_provider. */
    var rulesProvider by configurationStore.int(Key.RULES_PROVIDER, 0)
    var remoteDns by configurationStore.string(Key.REMOTE_DNS, "https://dns.google/dns-query")
    var directDns by configurationStore.string(Key.DIRECT_DNS, "local")
    var enableDnsRouting by configurationStore.boolean(Key.ENABLE_DNS_ROUTING, true)
    var enableFakeDns by configurationStore.boolean(Key.ENABLE_FAKE_DNS)
    var mixedPort by configurationStore.int(Key.MIXED_PORT, 2080)
    var appendHttpProxy by configurationStore.boolean(Key.APPEND_HTTP_PROXY)
    var allowAccess by configurationStore.boolean(Key.ALLOW_ACCESS)
    var connectionTestURL by configurationStore.string(Key.CONNECTION_TEST_URL, "https://connectivity.example/generate_204")
    var connectionTestConcurrent by configurationStore.int(Key.CONNECTION_TEST_CONCURRENT, 5)
    var enableClashAPI by configurationStore.boolean(Key.ENABLE_CLASH_API)
    var networkChangeResetConnections by configurationStore.boolean(Key.NETWORK_CHANGE_RESET_CONNECTIONS, true)
    var wakeResetConnections by configurationStore.boolean(Key.WAKE_RESET_CONNECTIONS)
    var globalAllowInsecure by configurationStore.boolean(Key.GLOBAL_ALLOW_INSECURE)
    var allowInsecureOnRequest by configurationStore.boolean(Key.ALLOW_INSECURE_ON_REQUEST)
    /** One of app_tls_version; blank reads as "1.2". */
    var appTLSVersion by configurationStore.string(Key.APP_TLS_VERSION, "1.2")
    /** The colour theme to return to when dynamic colour (appTheme 22) is turned off; 0: none. */
    var lastAppTheme by configurationStore.int(Key.LAST_APP_THEME, 0)
    var trueBlackEnabled by configurationStore.boolean(Key.TRUE_BLACK)
    var boldFontEnabled by configurationStore.boolean(Key.BOLD_FONT)
    /** Text size in sp (12 to 22). */
    var fontSize by configurationStore.int(Key.FONT_SIZE, 14)
    /** Display density override, 200 to 500; 0 uses the device's own. */
    var dpiValue by configurationStore.int(Key.DPI_VALUE, 0)
    var soundOnConnect by configurationStore.boolean(Key.SOUND_ON_CONNECT)
    var showSplashScreen by configurationStore.boolean(Key.SHOW_SPLASH_SCREEN, true)
    var showBottomBar by configurationStore.boolean(Key.SHOW_BOTTOM_BAR, true)
    var blurBottomStatus by configurationStore.boolean(Key.BLUR_BOTTOM_STATUS)
    var blurBottomBlobAnim by configurationStore.boolean(Key.BLUR_BOTTOM_BLOB_ANIM)
    /** Blur radius of the bottom bar in dp (6 to 60). */
    var blurBottomRadius by configurationStore.int(Key.BLUR_BOTTOM_RADIUS, 24)
    /** Opacity of the blurred bottom bar in percent (1 to 100). */
    var blurBottomAlpha by configurationStore.int(Key.BLUR_BOTTOM_ALPHA, 60)
    var connectionTestWithIp by configurationStore.boolean(Key.CONNECTION_TEST_WITH_IP)
    var showIpInTwoLine by configurationStore.boolean(Key.SHOW_IP_IN_TWO_LINE)
    var showFabTimer by configurationStore.boolean(Key.SHOW_FAB_TIMER)
    /** Index into fab_style_entry. */
    var fabStyle by configurationStore.int(Key.FAB_STYLE, 0)
    var disableBottomSheet by configurationStore.boolean(Key.DISABLE_BOTTOM_SHEET)
    var disableBottomSheetHome by configurationStore.boolean(Key.DISABLE_BOTTOM_SHEET_HOME)
    var disableParticlesSheet by configurationStore.boolean(Key.DISABLE_PARTICLES_SHEET)
    var showWeatherInfo by configurationStore.boolean(Key.SHOW_WEATHER_INFO)
    var manualWeatherEnabled by configurationStore.boolean(Key.MANUAL_WEATHER_ENABLED)
    var manualWeatherCity by configurationStore.string(Key.MANUAL_WEATHER_CITY)
    var showWeatherCondition by configurationStore.boolean(Key.SHOW_WEATHER_CONDITION, true)
    var hideWeatherCity by configurationStore.boolean(Key.HIDE_WEATHER_CITY)

    /** The name of the colour theme in use (theme_color_names, in the order of appTheme). */
    fun colorProviderSummaryText(): String {
        val names = SagerNet.application.resources.getStringArray(R.array.theme_color_names)
        return names.getOrNull(appTheme - 1) ?: names[0]
    }
}
