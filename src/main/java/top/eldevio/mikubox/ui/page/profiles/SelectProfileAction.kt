/*
 * Builds a click handler that selects a proxy. It stores the id in DataStore, copies the id and
 * display name into the view model state, then notifies the screen callbacks.
 */
package top.eldevio.mikubox.ui.page.profiles

import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity

import kotlinx.coroutines.flow.update

import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel

private fun SelectProfileAction(
    viewModel: ProfilesViewModel,
    entity: ProxyEntity,
    callbacks: ProfilesScreenCallbacks,
): () -> Unit {
    return {
        DataStore.selectedProxy = entity.id
        // update reads the current state and writes back a copy with only the selection fields
        // changed.
        viewModel._uiState.update {
            it.copy(
                selectedProfileId = entity.id,
                selectedProfileName = entity.displayName(),
            )
        }
        callbacks.onSelectProfile(entity)
    }
}
