/*
 * Builds and publishes the profile screen state: group chips, the chosen group, its sorted
 * profiles filtered by the search text, the chosen proxy's name and a few display settings.
 * Profile and group events are collapsed into one delayed reload, while some preference changes
 * reload at once or just patch single fields. Each reload reads the database on Dispatchers.IO and
 * then writes the state on viewModelScope's dispatcher. The chosen group and proxy ids live in
 * DataStore; a reload reads them and may write corrected values back. Listeners are registered in
 * init and removed in onCleared.
 */
package top.eldevio.mikubox.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceDataStore

import com.dorratix.widget.BannerSettingsCharacterImageView

import io.nekohasekai.sagernet.GroupOrder
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.Key
import io.nekohasekai.sagernet.aidl.TrafficData
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.preference.OnPreferenceDataStoreChangeListener
import io.nekohasekai.sagernet.ktx.Logs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ProfilesViewModel : ViewModel(),
    ProfileManager.Listener,
    GroupManager.Listener,
    OnPreferenceDataStoreChangeListener {

    /** Runs the loads one at a time, in call order, so an older load never overwrites a newer one. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val loads = Dispatchers.IO.limitedParallelism(1)

    /**
     * Seeded from the stored selections and display settings, so the first emitted state already
     * shows them before the first reload finishes.
     */
    private val _uiState = MutableStateFlow(
        ProfilesUiState(
            emptyList(),
            DataStore.selectedGroup,
            emptyList(),
            DataStore.selectedProxy,
            "",
            "",
            false,
            DataStore.doubleColumnProfileList,
            DataStore.alwaysShowAddress,
            DataStore.customProfileName,
            BannerSettingsCharacterImageView.resolveDrawable(DataStore.bannerSettingsCharacter),
            true
        )
    )
    val uiState: StateFlow<ProfilesUiState> = _uiState.asStateFlow()

    /** In a picker, the profile marked instead of DataStore.selectedProxy; 0 marks none. */
    var selectedItemId: Long? = null
        set(value) {
            field = value
            _uiState.update { it.copy(selectedProxyId = value ?: DataStore.selectedProxy) }
        }

    /**
     * The pending delayed reload, if any; cancelled both by a new schedule and by a direct
     * reloadAll, so a direct reload replaces a pending one.
     */
    private var coalescedReloadJob: Job? = null
    /**
     * The sorted but unfiltered profiles from the last reload, replaced on each reload.
     */
    private var allProfilesInGroup: List<ProxyEntity> = emptyList()

    /**
     * Listeners are registered before the first load, so a change made during that load still
     * schedules another reload.
     */
    init {
        ProfileManager.addListener(this)
        GroupManager.addListener(this)
        DataStore.configurationStore.registerChangeListener(this)
        DataStore.profileCacheStore.registerChangeListener(this)
        reloadAll()
    }

    /**
     * Mirrors init: drops the pending reload and unregisters from every source registered there.
     */
    override fun onCleared() {
        coalescedReloadJob?.cancel()
        ProfileManager.removeListener(this)
        GroupManager.removeListener(this)
        DataStore.configurationStore.unregisterChangeListener(this)
        DataStore.profileCacheStore.unregisterChangeListener(this)
    }

    // ========== Search ==========

    private fun applyFilter(query: String, list: List<ProxyEntity>): List<ProxyEntity> {
        // The match is a case-insensitive substring test on name, type or address; a blank or
        // all-space query returns the list unchanged, e.g. " VMess " becomes "vmess" and matches
        // any profile whose type contains it.
        val q = query.trim().lowercase()
        if (q.isEmpty()) return list
        return list.filter { p ->
            p.displayName().lowercase().contains(q) ||
                p.displayType().lowercase().contains(q) ||
                p.displayAddress().lowercase().contains(q)
        }
    }

    /** Opens or closes the search field above the group chips. */
    fun setQuickSearchActive(active: Boolean) {
        _uiState.update { it.copy(searchExpanded = active) }
    }

    /** Marks the profiles [ids] as being tested (their cards show it), or none. */
    fun setTesting(ids: Set<Long>) {
        _uiState.update { it.copy(testingProxyIds = ids) }
    }

    /** Shows only the profiles of the current group that match [query]. */
    fun setQuickSearchQuery(query: String) {
        _uiState.update { it.copy(searchQuery = query, profiles = applyFilter(query, allProfilesInGroup)) }
    }

    // ========== Group selection ==========

    fun selectGroup(groupId: Long) {
        // The id is persisted before reloading because reloadAll resolves the group from
        // DataStore.selectedGroup, not from the state. The state goes first: the write reaches
        // the PROFILE_GROUP listener below at once, which must find this group already shown.
        if (groupId == _uiState.value.selectedGroupId) return
        _uiState.update { it.copy(selectedGroupId = groupId) }
        DataStore.selectedGroup = groupId
        reloadAll()
    }

    // ========== Coalesced reload ==========

    private fun scheduleCoalescedReload() {
        // Each call restarts a 90 ms timer, so only the last event of a burst reloads: three onAdd
        // calls 30 ms apart give one reload 90 ms after the third.
        coalescedReloadJob?.cancel()
        coalescedReloadJob = viewModelScope.launch {
            delay(90)
            reloadAll()
        }
    }

    private fun reloadAll() {
        // The load is being done now, so a pending delayed reload would only repeat it.
        coalescedReloadJob?.cancel()
        viewModelScope.launch {
            val (groups, selectedGroupId, profilesAndName) = withContext(loads) {
                // 1. Load groups
                var groups = SagerDatabase.groupDao.allGroups()
                // An empty database gets an ungrouped group, so there is always at least one chip.
                if (groups.isEmpty()) {
                    SagerDatabase.groupDao.createGroup(ProxyGroup().apply { ungrouped = true })
                    groups = SagerDatabase.groupDao.allGroups()
                }

                // Filter out empty ungrouped group when there are other groups
                val visibleGroups = groups.filter { group ->
                    if (!group.ungrouped) return@filter true
                    // An ungrouped group is hidden while it has no profiles unless it is the only
                    // group: [ungrouped with 0 profiles, A] shows only A, while [ungrouped] alone
                    // is shown.
                    SagerDatabase.proxyDao.countByGroup(group.id) > 0 || groups.size == 1
                }

                // 2. Build group chip info
                val chips = visibleGroups.map { group ->
                    ProfileGroupChip(
                        id = group.id,
                        name = group.displayName(),
                        count = SagerDatabase.proxyDao.countByGroup(group.id).toInt(),
                        order = group.order,
                        isSubscription = group.type == GroupType.SUBSCRIPTION
                    )
                }

                // 3. Resolve selected group
                val savedGroupId = DataStore.selectedGroup
                // A saved id that is no longer visible, e.g. the hidden empty ungrouped group,
                // falls back to the first chip; 0L only when there are no chips.
                val selectedGroupId = when {
                    chips.any { it.id == savedGroupId } -> savedGroupId
                    chips.isNotEmpty() -> chips.first().id
                    else -> 0L
                }

                // Update saved group if needed
                if (selectedGroupId != 0L && selectedGroupId != DataStore.selectedGroup) {
                    // Written back only when it changed and is non-zero.
                    DataStore.selectedGroup = selectedGroupId
                }

                // 4. Load profiles for selected group
                val selectedChip = chips.find { it.id == selectedGroupId }
                // With no selected group the profile list is empty.
                val profiles = if (selectedGroupId != 0L) {
                    var rawProfiles = SagerDatabase.proxyDao.getByGroup(selectedGroupId)
                    // Filter out corrupted profiles
                    rawProfiles = rawProfiles.filter { p ->
                        try {
                            // A profile whose bean cannot be built throws here; it is logged and
                            // left out of the list, not deleted.
                            p.requireBean()
                            true
                        } catch (e: Throwable) {
                            Logs.w("Skipping corrupted profile ${p.id}: ${e.message}")
                            false
                        }
                    }
                    // Sort based on group order
                    when (selectedChip?.order ?: 0) {
                        GroupOrder.BY_NAME -> rawProfiles.sortedWith(compareBy { it.displayName() })
                        // Profiles with status 1 come first, because false sorts before true, then
                        // by ascending ping: A(1, 200), B(1, 50), C(3, 10) gives B, A, C.
                        GroupOrder.BY_DELAY -> rawProfiles.sortedWith(
                            compareBy<ProxyEntity> { it.status != ProxyEntity.STATUS_AVAILABLE }.thenBy { it.ping }
                        )
                        else -> rawProfiles.sortedWith(compareBy { it.userOrder })
                    }
                } else emptyList()

                // 5. Resolve selected proxy, falling back to the first profile
                val selectedProxyId = DataStore.selectedProxy
                // The lookup is by id over all profiles, not only the chosen group, so a proxy
                // chosen in another group stays selected.
                var selectedProxy = if (selectedProxyId > 0L) {
                    SagerDatabase.proxyDao.getById(selectedProxyId)
                } else null

                // Only when the id is not positive or names no row, the first profile in sorted
                // order becomes the selection and is persisted.
                if (selectedProxy == null && profiles.isNotEmpty()) {
                    selectedProxy = profiles.first()
                    DataStore.selectedProxy = selectedProxy.id
                }

                val resolvedProxyName = selectedProxy?.displayName() ?: ""

                Triple(chips, selectedGroupId, Pair(profiles, resolvedProxyName))
            }
            // The rest runs back on viewModelScope's dispatcher, after the IO block.
            val (profiles, selectedProxyName) = profilesAndName

            // Update state on Main
            allProfilesInGroup = profiles
            // The current query is reapplied so a reload keeps the search the user typed.
            val searchQuery = _uiState.value.searchQuery
            _uiState.update {
                it.copy(
                    groups = groups,
                    selectedGroupId = selectedGroupId,
                    profiles = applyFilter(searchQuery, profiles),
                    selectedProxyId = selectedItemId ?: DataStore.selectedProxy,
                    selectedProxyName = selectedProxyName,
                    isLoading = false
                )
            }
        }
    }

    // ========== ProfileManager.Listener ==========

    override suspend fun onAdd(profile: ProxyEntity) {
        scheduleCoalescedReload()
    }

    override suspend fun onUpdated(data: TrafficData) {
        // Traffic updates don't trigger a reload
    }

    override suspend fun onUpdated(profile: ProxyEntity, noTraffic: Boolean) {
        scheduleCoalescedReload()
    }

    override suspend fun onRemoved(groupId: Long, profileId: Long) {
        scheduleCoalescedReload()
    }

    // ========== GroupManager.Listener ==========

    override suspend fun groupAdd(group: ProxyGroup) {
        scheduleCoalescedReload()
    }

    override suspend fun groupUpdated(group: ProxyGroup) {
        scheduleCoalescedReload()
    }

    override suspend fun groupUpdated(groupId: Long) {
        scheduleCoalescedReload()
    }

    override suspend fun groupRemoved(groupId: Long) {
        scheduleCoalescedReload()
    }

    // ========== OnPreferenceDataStoreChangeListener ==========

    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        // Only the settings named below react; any other key is ignored.
        when (key) {
            // A change to this key reloads only when it comes from the configuration store; the
            // same key in the profile cache store is ignored.
            Key.PROFILE_ID -> {
                if (store == DataStore.configurationStore) {
                    reloadAll()
                }
            }
            Key.PROFILE_GROUP -> {
                if (store == DataStore.configurationStore) {
                    val newGroupId = DataStore.selectedGroup
                    // Non-positive ids and the group already shown are ignored; otherwise the
                    // switch goes through selectGroup.
                    if (newGroupId > 0 && newGroupId != _uiState.value.selectedGroupId) {
                        selectGroup(newGroupId)
                    }
                }
            }
            Key.DOUBLE_COLUMN_PROFILE_LIST -> {
                // Display settings patch only their own field and never touch the database.
                _uiState.update { it.copy(doubleColumn = DataStore.doubleColumnProfileList) }
            }
            Key.CUSTOM_PROFILE_NAME -> {
                _uiState.update { it.copy(customProfileName = DataStore.customProfileName) }
            }
            Key.BANNER_SETTINGS_CHARACTER -> {
                _uiState.update {
                    it.copy(
                        bannerCharacterRes = BannerSettingsCharacterImageView.resolveDrawable(
                            DataStore.bannerSettingsCharacter
                        )
                    )
                }
            }
        }
    }
}
