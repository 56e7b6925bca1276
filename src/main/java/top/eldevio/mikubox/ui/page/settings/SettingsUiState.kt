/*
 * Holds one immutable snapshot of every value a settings screen shows, grouped by comment headings
 * into general, routing, DNS, connection, TLS, appearance, behaviour, custom image, weather and
 * about sections. It has no logic of its own; it only carries data. Code that builds it must fill
 * every field in one call, and a change to any single setting is made by copying the whole
 * snapshot with that one field replaced.
 */
package top.eldevio.mikubox.ui.page.settings

/**
 * No property has a default, so every construction site must pass all fields, and adding a
 * property breaks each of those calls until it is supplied. The generated equals compares all
 * properties, so two snapshots are equal only if every setting matches. The class checks no
 * ranges: Int codes such as mtu, logLevel or ipv6Mode and free strings such as serviceMode are
 * stored as given. customSheetBannerUri and customProfileBannerUri are the only nullable fields.
 */
data class SettingsUiState(
    val bannerCharacterKey: String,
    val bannerCharacterRes: Int,
    // General
    val customProfileName: String,
    val persistAcrossReboot: Boolean,
    val serviceMode: String,
    val tunImplementation: Int,
    val mtu: Int,
    val speedInterval: Int,
    val profileTrafficStatistics: Boolean,
    val showDirectSpeed: Boolean,
    val showGroupInNotification: Boolean,
    val confirmProfileDelete: Boolean,
    val alwaysShowAddress: Boolean,
    val meteredNetwork: Boolean,
    val acquireWakeLock: Boolean,
    val hideFromRecentApps: Boolean,
    val logLevel: Int,
    val logBufSize: Int,
    val hasGlobalCustomConfig: Boolean,
    // Routing
    val proxyApps: Boolean,
    val bypassLan: Boolean,
    val bypassLanInCore: Boolean,
    val trafficSniffing: Int,
    val resolveDestination: Boolean,
    val ipv6Mode: Int,
    val rulesProvider: Int,
    val rulesGeositeUrl: String,
    val rulesGeoipUrl: String,
    // DNS
    val remoteDns: String,
    val domainStrategyForRemote: String,
    val directDns: String,
    val domainStrategyForServer: String,
    val enableDnsRouting: Boolean,
    val enableFakeDns: Boolean,
    // Connection
    val mixedPort: Int,
    val appendHttpProxy: Boolean,
    val allowAccess: Boolean,
    val connectionTestURL: String,
    val connectionTestConcurrent: Int,
    val enableClashAPI: Boolean,
    val networkChangeResetConnections: Boolean,
    val wakeResetConnections: Boolean,
    // TLS
    val globalAllowInsecure: Boolean,
    val allowInsecureOnRequest: Boolean,
    val appTLSVersion: String,
    // Appearance
    val appTheme: Int,
    val isDynamicTheme: Boolean,
    val supportsDynamicTheme: Boolean,
    val nightTheme: Int,
    val usingNightMode: Boolean,
    val trueBlackEnabled: Boolean,
    val boldFontEnabled: Boolean,
    val fontSize: Int,
    val dpiValue: Int,
    val appLanguageTag: String,
    val soundOnConnect: Boolean,
    // Behaviour
    val showSplashScreen: Boolean,
    val showWelcomeAnim: Boolean,
    val showBottomBar: Boolean,
    val blurBottomStatus: Boolean,
    val blurBottomBlobAnim: Boolean,
    val blurBottomRadius: Int,
    val blurBottomAlpha: Int,
    val connectionTestWithIp: Boolean,
    val showIpInTwoLine: Boolean,
    val showFabTimer: Boolean,
    val fabStyle: Int,
    val doubleColumnProfileList: Boolean,
    val showQuickActions: Boolean,
    val showSnowflakes: Boolean,
    val disableBottomSheet: Boolean,
    val disableBottomSheetHome: Boolean,
    val disableParticlesSheet: Boolean,
    // Custom Images
    val customSheetBannerUri: String?,
    val customProfileBannerUri: String?,
    // Weather
    val showWeatherInfo: Boolean,
    val manualWeatherEnabled: Boolean,
    val manualWeatherCity: String,
    val showWeatherCondition: Boolean,
    val hideWeatherCity: Boolean,
    // About
    val isCheckingUpdate: Boolean,
    // Banner and app icon (the wardrobe card and the banner switch)
    val bannerEnabled: Boolean,
    val alternateIconsEnabled: Boolean,
    // Bottom bar items and the IP-info bar (GroupScreenSection's bottom bar section)
    val blurBottomStatusNav: Boolean,
    val blurBottomStatusNetwork: Boolean,
    val blurBottomStatusMemory: Boolean,
    val blurBottomStatusNetworkSpeedGraph: Boolean,
    val blurBottomStatusFreezeNetwork: Boolean,
    val blurBottomStatusDesensitize: Boolean,
    val desensitize: Boolean,
    val showIpInfo: Boolean,
    val connectionTestNotification: Boolean,
)
