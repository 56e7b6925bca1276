/*
 * Holds one immutable snapshot of the profiles screen: group chips, selections, visible profiles,
 * search, layout and loading flags.
 */
package top.eldevio.mikubox.ui.viewmodel

import io.nekohasekai.sagernet.database.ProxyEntity

/** A profile as the profiles screen shows it: the stored entity itself. */
typealias ProfileUi = ProxyEntity

/**
 * As a data class, updates are new copies compared by value.
 */
data class ProfilesUiState(
    val groups: List<ProfileGroupChip>,
    val selectedGroupId: Long,
    val profiles: List<ProfileUi>,
    val selectedProxyId: Long,
    val selectedProxyName: String,
    val searchQuery: String,
    val searchExpanded: Boolean,
    val doubleColumn: Boolean,
    val alwaysShowAddress: Boolean,
    val customProfileName: String,
    val bannerCharacterRes: Int,
    val isLoading: Boolean,
    /** Ids of the profiles whose connection test is running. */
    val testingProxyIds: Set<Long> = emptySet(),
)
