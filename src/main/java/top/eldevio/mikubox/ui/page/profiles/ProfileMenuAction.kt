/*
 * Maps a menu item position to the action it runs on a profile.
 */
package top.eldevio.mikubox.ui.page.profiles

import io.nekohasekai.sagernet.database.ProxyEntity

private fun ProfileMenuAction(
    callbacks: ProfilesScreenCallbacks,
    entity: ProxyEntity,
    itemIndex: Int,
): () -> Unit {
    // Indices 0, 1 and 2 edit, share as QR and copy the link. Any other index, including a
    // negative one, deletes the profile.
    return when (itemIndex) {
        0 -> {
            { callbacks.onEditProfile(entity) }
        }
        1 -> {
            { callbacks.onShareProfileQr(entity) }
        }
        2 -> {
            { callbacks.onCopyProfileLink(entity) }
        }
        else -> {
            { callbacks.onDeleteProfile(entity) }
        }
    }
}
