/*
 * The click actions that ProfilesItemContent hands to each profile card: the card's tap, and its
 * menu items by position.
 */
package top.eldevio.mikubox.ui.page.profiles

import io.nekohasekai.sagernet.database.ProxyEntity
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel

/** Tapping the card of [proxy] chooses it through [callbacks] (the page selects or returns it). */
fun ProfileNodeAction(viewModel: ProfilesViewModel, proxy: ProxyEntity, callbacks: ProfilesScreenCallbacks): () -> Unit =
    { callbacks.onSelectProfile(proxy) }

/** The card menu's item [index] for [proxy]: 0 edit, 1 share as QR code, 2 duplicate, any other delete. */
fun ProfileNodeOption(callbacks: ProfilesScreenCallbacks, proxy: ProxyEntity, index: Int): () -> Unit = when (index) {
    0 -> { { callbacks.onEditProfile(proxy) } }
    1 -> { { callbacks.onShareProfileQr(proxy) } }
    2 -> { { callbacks.onDuplicateProfile(proxy) } }
    else -> { { callbacks.onDeleteProfile(proxy) } }
}
