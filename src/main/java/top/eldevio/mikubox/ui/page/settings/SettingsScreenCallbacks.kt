/*
 * Bundles every action the settings page can raise into one immutable value, so the page reports
 * user input through these function properties instead of changing settings itself. Navigation and
 * one-shot actions, such as opening the menu, clearing the cache or picking a sheet banner, take
 * no argument. Each setter receives the newly chosen value with its own type (Boolean, Int or
 * String); the connection-test setter alone takes two values in one call. Nothing here
 * stores state or orders calls, and each handler runs only when the page invokes it.
 */
package top.eldevio.mikubox.ui.page.settings

/**
 * Every property is a required constructor parameter with no default, so whoever builds an
 * instance must supply all handlers, even for options it ignores. Being a data class, it gets
 * generated equals, hashCode and copy over all handlers. Copy can replace a single handler while
 * reusing the rest. Two instances are equal only when each function object equals its counterpart
 * by that object's own equals.
 */
data class SettingsScreenCallbacks(

    val onOpenMenu: () -> Unit,
    val onOpenAppManager: () -> Unit,
    val onOpenGlobalCustomConfig: () -> Unit,

    // ===== Settings: Core =====
    val onSetAutoConnect: (Boolean) -> Unit,
    val onSetServiceMode: (String) -> Unit,
    val onSetTunImplementation: (Int) -> Unit,
    val onSetMtu: (Int) -> Unit,
    val onSetSpeedInterval: (Int) -> Unit,
    val onSetProfileTrafficStatistics: (Boolean) -> Unit,
    val onSetShowDirectSpeed: (Boolean) -> Unit,
    val onSetShowGroupInNotification: (Boolean) -> Unit,
    val onSetConfirmProfileDelete: (Boolean) -> Unit,
    val onSetAlwaysShowAddress: (Boolean) -> Unit,
    val onSetMeteredNetwork: (Boolean) -> Unit,
    val onSetAcquireWakeLock: (Boolean) -> Unit,
    val onSetHideFromRecentApps: (Boolean) -> Unit,
    val onSetLogLevel: (Int) -> Unit,
    val onSetLogBufSize: (Int) -> Unit,

    // ===== Settings: Proxy =====
    val onSetProxyApps: (Boolean) -> Unit,
    val onSetBypassLan: (Boolean) -> Unit,
    val onSetBypassLanInCore: (Boolean) -> Unit,

    val onSetTrafficSniffing: (Int) -> Unit,
    val onSetResolveDestination: (Boolean) -> Unit,
    val onSetIpv6Mode: (Int) -> Unit,
    val onSetRulesProvider: (Int) -> Unit,
    val onSetRulesGeositeUrl: (String) -> Unit,
    val onSetRulesGeoipUrl: (String) -> Unit,
    val onSetRemoteDns: (String) -> Unit,
    val onSetDomainStrategyRemote: (String) -> Unit,
    val onSetDirectDns: (String) -> Unit,
    val onSetDomainStrategyServer: (String) -> Unit,
    val onSetEnableDnsRouting: (Boolean) -> Unit,
    val onSetEnableFakeDns: (Boolean) -> Unit,

    val onSetMixedPort: (Int) -> Unit,
    val onSetAppendHttpProxy: (Boolean) -> Unit,
    val onSetAllowAccess: (Boolean) -> Unit,
    val onSetConnectionTestConfig: (String, Int) -> Unit,
    val onSetEnableClashApi: (Boolean) -> Unit,
    val onSetNetworkChangeResetConnections: (Boolean) -> Unit,
    val onSetWakeResetConnections: (Boolean) -> Unit,
    val onSetGlobalAllowInsecure: (Boolean) -> Unit,
    val onSetAllowInsecureOnRequest: (Boolean) -> Unit,
    val onSetAppTlsVersion: (String) -> Unit,
    val onClearCache: () -> Unit,
    val onCheckUpdate: () -> Unit,

    // ===== Settings: UI =====
    val onSetAppTheme: (Int) -> Unit,
    val onSetDynamicTheme: (Boolean) -> Unit,
    val onSetNightTheme: (Int) -> Unit,
    val onSetTrueBlack: (Boolean) -> Unit,
    val onSetBoldFont: (Boolean) -> Unit,
    val onSetFontScale: (Int) -> Unit,
    val onApplyDpi: (Int) -> Unit,
    val onResetDpi: () -> Unit,
    val onSetLanguage: (String) -> Unit,
    val onSetSoundOnConnect: (Boolean) -> Unit,
    val onSetShowSplashScreen: (Boolean) -> Unit,
    val onSetShowWelcomeAnim: (Boolean) -> Unit,
    val onSetBannerCharacter: (String) -> Unit,
    val onSetCustomProfileName: (String) -> Unit,
    val onSetShowBottomBar: (Boolean) -> Unit,
    val onSetBlurBottomStatus: (Boolean) -> Unit,
    val onSetBlurBottomBlobAnim: (Boolean) -> Unit,
    val onSetBlurBottomRadius: (Int) -> Unit,
    val onSetBlurBottomAlpha: (Int) -> Unit,
    val onSetConnectionTestWithIp: (Boolean) -> Unit,
    val onSetShowIpInTwoLine: (Boolean) -> Unit,
    val onSetShowFabTimer: (Boolean) -> Unit,
    val onSetFabStyle: (Int) -> Unit,
    val onSetDoubleColumnProfileList: (Boolean) -> Unit,
    val onSetShowQuickActions: (Boolean) -> Unit,
    val onSetShowSnowflakes: (Boolean) -> Unit,
    val onSetDisableBottomSheet: (Boolean) -> Unit,
    val onSetDisableBottomSheetHome: (Boolean) -> Unit,
    val onSetDisableParticlesSheet: (Boolean) -> Unit,
    val onPickSheetBanner: () -> Unit,
    val onDeleteSheetBanner: () -> Unit,
    val onToggleWeatherInfo: (Boolean) -> Unit,
    val onSetManualWeatherEnabled: (Boolean) -> Unit,
    val onSetManualWeatherCity: (String) -> Unit,
    val onSetShowWeatherCondition: (Boolean) -> Unit,
    val onSetHideWeatherCity: (Boolean) -> Unit,
    val onOpenUrl: (String) -> Unit,

    // ===== Settings: banner, app icon, bottom bar items =====
    val onToggleBannerImage: () -> Unit,
    val onSetBannerEnabled: (Boolean) -> Unit,
    val onSetAlternateIconsEnabled: (Boolean) -> Unit,
    val onPickCustomProfileBanner: () -> Unit,
    val onRemoveCustomProfileBanner: () -> Unit,
    val onSetBlurBottomStatusNav: (Boolean) -> Unit,
    val onSetBlurBottomStatusNetwork: (Boolean) -> Unit,
    val onSetBlurBottomStatusMemory: (Boolean) -> Unit,
    val onSetBlurBottomStatusNetworkSpeedGraph: (Boolean) -> Unit,
    val onSetBlurBottomStatusFreezeNetwork: (Boolean) -> Unit,
    val onSetBlurBottomStatusDesensitize: (Boolean) -> Unit,
    val onSetShowIpInfo: (Boolean) -> Unit,
    val onSetConnectionTestNotification: (Boolean) -> Unit,
)
