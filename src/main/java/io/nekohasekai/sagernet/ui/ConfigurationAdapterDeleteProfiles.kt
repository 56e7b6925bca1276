/*
 * Deletes a fixed list of profiles one at a time through ProfileManager, as a suspending call.
 */
package io.nekohasekai.sagernet.ui

import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import kotlinx.coroutines.CoroutineScope

internal class ConfigurationAdapterDeleteProfiles(
    private val profiles: List<ProxyEntity>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
            // Each deletion uses the profile's own groupId and id, in list order; an empty list
            // deletes nothing.
            for (profile in profiles) {
                 ProfileManager.deleteProfile(profile.groupId, profile.id)
            }

        }
}
