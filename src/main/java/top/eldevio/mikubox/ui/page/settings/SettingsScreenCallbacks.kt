/*
 * Bundles every action the settings page can raise into one immutable value, so the page reports
 * user input through these function properties instead of changing settings itself. Navigation and
 * one-shot actions, such as opening the menu, clearing the cache or picking a sheet banner, take
 * no argument. Each setter receives the newly chosen value typed as Any, so every receiver must
 * check or cast it. The connection-test setter alone takes two values in one call. Nothing here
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
    val onSetAutoConnect: (Any) -> Unit,
    val onSetServiceMode: (Any) -> Unit,
    val onSetTunImplementation: (Any) -> Unit,
    val onSetMtu: (Any) -> Unit,
    val onSetSpeedInterval: (Any) -> Unit,
    val onSetProfileTrafficStatistics: (Any) -> Unit,
    val onSetShowDirectSpeed: (Any) -> Unit,
    val onSetShowGroupInNotification: (Any) -> Unit,
    val onSetConfirmProfileDelete: (Any) -> Unit,
    val onSetAlwaysShowAddress: (Any) -> Unit,
    val onSetMeteredNetwork: (Any) -> Unit,
    val onSetAcquireWakeLock: (Any) -> Unit,
    val onSetHideFromRecentApps: (Any) -> Unit,
    val onSetLogLevel: (Any) -> Unit,
    val onSetLogBufSize: (Any) -> Unit,

    // ===== Settings: Proxy =====
    val onSetProxyApps: (Any) -> Unit,
    val onSetBypassLan: (Any) -> Unit,
    val onSetBypassLanInCore: (Any) -> Unit,

    val onSetTrafficSniffing: (Any) -> Unit,
    val onSetResolveDestination: (Any) -> Unit,
    val onSetIpv6Mode: (Any) -> Unit,
    val onSetRulesProvider: (Any) -> Unit,
    val onSetRulesGeositeUrl: (Any) -> Unit,
    val onSetRulesGeoipUrl: (Any) -> Unit,
    val onSetRemoteDns: (Any) -> Unit,
    val onSetDomainStrategyRemote: (Any) -> Unit,
    val onSetDirectDns: (Any) -> Unit,
    val onSetDomainStrategyServer: (Any) -> Unit,
    val onSetEnableDnsRouting: (Any) -> Unit,
    val onSetEnableFakeDns: (Any) -> Unit,

    val onSetMixedPort: (Any) -> Unit,
    val onSetAppendHttpProxy: (Any) -> Unit,
    val onSetAllowAccess: (Any) -> Unit,
    val onSetConnectionTestConfig: (Any, Any) -> Unit,
    val onSetEnableClashApi: (Any) -> Unit,
    val onSetNetworkChangeResetConnections: (Any) -> Unit,
    val onSetWakeResetConnections: (Any) -> Unit,
    val onSetGlobalAllowInsecure: (Any) -> Unit,
    val onSetAllowInsecureOnRequest: (Any) -> Unit,
    val onSetAppTlsVersion: (Any) -> Unit,
    val onClearCache: () -> Unit,
    val onCheckUpdate: () -> Unit,

    // ===== Settings: UI =====
    val onSetAppTheme: (Any) -> Unit,
    val onSetDynamicTheme: (Any) -> Unit,
    val onSetNightTheme: (Any) -> Unit,
    val onSetTrueBlack: (Any) -> Unit,
    val onSetBoldFont: (Any) -> Unit,
    val onSetFontScale: (Any) -> Unit,
    val onApplyDpi: (Any) -> Unit,
    val onResetDpi: () -> Unit,
    val onSetLanguage: (Any) -> Unit,
    val onSetSoundOnConnect: (Any) -> Unit,
    val onSetShowSplashScreen: (Any) -> Unit,
    val onSetShowWelcomeAnim: (Any) -> Unit,
    val onSetBannerCharacter: (Any) -> Unit,
    val onSetCustomProfileName: (Any) -> Unit,
    val onSetShowBottomBar: (Any) -> Unit,
    val onSetBlurBottomStatus: (Any) -> Unit,
    val onSetBlurBottomBlobAnim: (Any) -> Unit,
    val onSetBlurBottomRadius: (Any) -> Unit,
    val onSetBlurBottomAlpha: (Any) -> Unit,
    val onSetConnectionTestWithIp: (Any) -> Unit,
    val onSetShowIpInTwoLine: (Any) -> Unit,
    val onSetShowFabTimer: (Any) -> Unit,
    val onSetFabStyle: (Any) -> Unit,
    val onSetDoubleColumnProfileList: (Any) -> Unit,
    val onSetShowQuickActions: (Any) -> Unit,
    val onSetShowSnowflakes: (Any) -> Unit,
    val onSetDisableBottomSheet: (Any) -> Unit,
    val onSetDisableBottomSheetHome: (Any) -> Unit,
    val onSetDisableParticlesSheet: (Any) -> Unit,
    val onPickSheetBanner: () -> Unit,
    val onDeleteSheetBanner: () -> Unit,
    val onToggleWeatherInfo: (Any) -> Unit,
    val onSetManualWeatherEnabled: (Any) -> Unit,
    val onSetManualWeatherCity: (Any) -> Unit,
    val onSetShowWeatherCondition: (Any) -> Unit,
    val onSetHideWeatherCity: (Any) -> Unit,
    val onOpenUrl: (Any) -> Unit
)
