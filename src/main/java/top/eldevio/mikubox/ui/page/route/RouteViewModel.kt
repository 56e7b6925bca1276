/*
 * Holds the route page's rule list as a StateFlow of display rows, built from the rules database
 * on an IO coroutine. In init it registers a ProfileManager rule listener, which reloads or clears
 * the list on every rule change and then runs onNeedReload on the main thread. onCleared removes
 * that listener again. Moves and toggles write to the database and then patch the cached entities
 * and the UI state directly, without reading everything back.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProfileManager
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 路由页 ViewModel：持有规则列表与交互方法。
 * 规则变更通过 [ProfileManager.RuleListener] 的 onCleared / onAdd / onUpdated / onRemoved 统一接入，
 * 并通过 [onNeedReload] 回调通知 Fragment。
 */
class RouteViewModel : ViewModel() {

    /** Runs the rule reads and writes one at a time, in call order, so an older read never overwrites a newer change. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val database = Dispatchers.IO.limitedParallelism(1)

    /**
     * 由 Fragment 注入的回调，每次规则变更之后在主线程触发。
     */
    var onNeedReload: (() -> Unit)? = null

    private val _uiState = MutableStateFlow(RouteUiState(emptyList()))
    val uiState: StateFlow<RouteUiState> = _uiState.asStateFlow()

    /** 内部缓存，用于排序/预览提交而不走 DB 往返。 */
    private var cachedRules: List<RuleEntity> = emptyList()

    /**
     * Add, remove and update events all reread the whole table instead of applying the single rule
     * or id they carry.
     */
    private val ruleListener = object : ProfileManager.RuleListener {
        override suspend fun onAdd(rule: RuleEntity) {
            reload()
            notifyReload()
        }

        override suspend fun onCleared() {
            // A clear needs no database read, and emptying the cache too makes any later move or
            // toggle miss in the cache.
            cachedRules = emptyList()
            _uiState.update { it.copy(rules = emptyList()) }
            notifyReload()
        }

        override suspend fun onRemoved(ruleId: Long) {
            reload()
            notifyReload()
        }

        override suspend fun onUpdated(rule: RuleEntity) {
            reload()
            notifyReload()
        }
    }

    init {
        ProfileManager.addListener(ruleListener)
        // The first load runs asynchronously, so uiState holds an empty list until the IO read
        // finishes.
        reload()
    }

    private suspend fun notifyReload() {
        withContext(Dispatchers.Main) {
            onNeedReload?.invoke()
        }
    }

    override fun onCleared() {
        ProfileManager.removeListener(ruleListener)
        onNeedReload = null
    }

    /** 从 DB 重新读取规则并映射到 UI 模型。 */
    fun reload() {
        viewModelScope.launch(database) {
            val rules = SagerDatabase.rulesDao.allRules()
            // The raw entities are kept so that moveRule and toggleRule can change them without
            // another full read.
            cachedRules = rules
            _uiState.update { previous ->
                previous.copy(
                    rules = rules.map {
                        RuleItemUi(
                            it.id,
                            it.displayName(),
                            it.mkSummary(),
                            it.outbound,
                            it.displayOutbound(),
                            it.enabled,
                        )
                    }
                )
            }
        }
    }

    /**
     * 把 [ruleId] 从 [delta] 个位置搬移（正 = 向下，负 = 向上）。
     * 同步更新内部缓存 + 数据库；UI 通过 [_uiState] 刷新，不等 reload 往返。
     */
    fun moveRule(ruleId: Long, delta: Int) {
        viewModelScope.launch(database) {
            val list = cachedRules.toMutableList()
            // With cached ids [1, 2, 3], moveRule(3, -1) gives from 2 and to 1; a delta of -3
            // gives to -1, which is outside the indices, so nothing changes.
            val from = list.indexOfFirst { it.id == ruleId }
            if (from == -1) return@launch
            val to = from + delta
            if (to !in list.indices) return@launch

            val fromRule = list[from]
            val toRule = list[to]
            // 交换 userOrder，数值无所谓绝对值
            val fromOrder = fromRule.userOrder
            val toOrder = toRule.userOrder
            fromRule.userOrder = toOrder
            toRule.userOrder = fromOrder
            list[from] = toRule
            list[to] = fromRule
            cachedRules = list

            // Both changed rows are written in a single DAO call.
            SagerDatabase.rulesDao.updateRules(listOf(fromRule, toRule))

            _uiState.update { previous ->
                previous.copy(
                    rules = list.map {
                        RuleItemUi(
                            it.id,
                            it.displayName(),
                            it.mkSummary(),
                            it.outbound,
                            it.displayOutbound(),
                            it.enabled,
                        )
                    }
                )
            }
            notifyReload()
        }
    }

    /** 重置数据库中的规则并重新加载。 */
    fun resetRules() {
        viewModelScope.launch(database) {
            SagerDatabase.rulesDao.reset()
            DataStore.rulesFirstCreate = false
            // reload starts its own coroutine and returns at once, so the callback below does not
            // wait for the new list.
            reload()
            notifyReload()
        }
    }

    /** 切换单条规则启用状态。 */
    fun toggleRule(ruleId: Long, enabled: Boolean) {
        viewModelScope.launch(database) {
            // If the cache lacks the id, the rule is looked up by id in the database; an id
            // missing from both does nothing.
            val rule = cachedRules.firstOrNull { it.id == ruleId }
                ?: SagerDatabase.rulesDao.getById(ruleId)
                ?: return@launch
            rule.enabled = enabled
            SagerDatabase.rulesDao.updateRule(rule)
            cachedRules = cachedRules.map { if (it.id == ruleId) rule else it }
            // Only the enabled flag of the matching row is patched, and every other row keeps its
            // previous values.
            _uiState.update { previous ->
                previous.copy(
                    rules = previous.rules.map { item ->
                        if (item.id == ruleId) item.copy(enabled = enabled) else item
                    }
                )
            }
            notifyReload()
        }
    }

    /** Deletes one rule; the list reloads when the rule listener hears onRemoved. */
    fun deleteRule(ruleId: Long) {
        viewModelScope.launch(database) {
            ProfileManager.deleteRule(ruleId)
        }
    }
}
