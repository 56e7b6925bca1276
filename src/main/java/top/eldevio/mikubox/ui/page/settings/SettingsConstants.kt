/*
 * Fixed values of the settings page: the author link that the maintainer card opens and the
 * default TUN MTU that the MTU dialog offers.
 */
package top.eldevio.mikubox.ui.page.settings

/** Links of the settings page. */
object SettingsTab {
    /** The maintainer's profile page, opened by the author chips of the maintainer card. */
    const val AUTHOR_GITHUB_USER_URL = "https://github.com/ExampleDev"
}

/** Defaults of the proxy core that the settings page shows. */
object MikuBoxExtConfig {
    /** The MTU of the TUN interface when none is chosen (DataStore.mtu's default too). */
    const val TUN_MTU = 9000
}
