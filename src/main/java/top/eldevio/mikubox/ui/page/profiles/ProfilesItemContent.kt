/*
 * Renders one row of a lazy grid or list by index: each holder's invoke takes the item at that
 * position from its list and hands it, with remembered action objects, to a card composable.
 * ProfilesItemContent reads its UI state through a State, so reads inside invoke are
 * tracked and the row recomposes when that state changes. The group and rule holders take a fixed
 * state value instead, and write the tapped item into a MutableState that the caller observes. The
 * index must lie within the item list.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.nekohasekai.sagernet.database.ProxyEntity
import top.eldevio.mikubox.ui.page.group.GroupCard
import top.eldevio.mikubox.ui.page.group.GroupItemOption
import top.eldevio.mikubox.ui.page.group.GroupItemUi
import top.eldevio.mikubox.ui.page.group.GroupScreenCallbacks
import top.eldevio.mikubox.ui.page.group.GroupUiState
import top.eldevio.mikubox.ui.page.route.RouteScreenCallbacks
import top.eldevio.mikubox.ui.page.route.RouteRuleOption
import top.eldevio.mikubox.ui.page.route.RouteUiState
import top.eldevio.mikubox.ui.page.route.RuleCard
import top.eldevio.mikubox.ui.page.route.RuleItemUi
import top.eldevio.mikubox.ui.page.route.RuleOpenAction
import top.eldevio.mikubox.ui.viewmodel.ProfilesUiState
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel

class ProfilesItemContent(
    private val items: List<ProxyEntity>,
    private val uiState: State<ProfilesUiState>,
    private val viewModel: ProfilesViewModel,
    private val callbacks: ProfilesScreenCallbacks,
) {

    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val state by uiState
        val proxy = items[index]
        // A row is highlighted only when its proxy id equals the id stored as selected in the
        // current state.
        val selected = proxy.id == state.selectedProxyId
        // The card is shifted 20dp up, under the header's overlap, then padded 6dp per side in
        // double-column mode or 16dp in single-column mode.
        Box(
            modifier = Modifier
                .offset(y = (-20).dp)
                .padding(horizontal = if (state.doubleColumn) 6.dp else 16.dp)
        ) {
            // Each remember is keyed on its inputs, so the action and option objects keep the same
            // identity across recompositions until the view model, proxy or callbacks change;
            // options 0 to 3 are separate instances.
            ProfileNodeCard(
                proxy,
                selected,
                true,
                proxy.id in state.testingProxyIds,
                remember(viewModel, proxy, callbacks) {
                    ProfileNodeAction(viewModel, proxy, callbacks)
                },
                remember(callbacks, proxy) { ProfileNodeOption(callbacks, proxy, 0) },
                remember(callbacks, proxy) { ProfileNodeOption(callbacks, proxy, 1) },
                remember(callbacks, proxy) { ProfileNodeOption(callbacks, proxy, 2) },
                remember(callbacks, proxy) { ProfileNodeOption(callbacks, proxy, 3) },
                callbacks.onShowError,
                onCopyLink = remember(callbacks, proxy) { { callbacks.onCopyProfileLink(proxy) } },
                showAddress = state.alwaysShowAddress && !state.doubleColumn,
                onTest = remember(callbacks, proxy) { { callbacks.onTestProfile(proxy) } },
            )
        }
    }
}

class GroupItemContent(
    private val items: List<GroupItemUi>,
    private val state: GroupUiState,
    private val callbacks: GroupScreenCallbacks,
    private val tappedGroup: MutableState<GroupItemUi?>,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The row comes from items, but neighbours are read from state.groups, so both lists must
        // share the same order and indexes.
        val group = items[index]
        // A group can only move past a neighbour that is itself a regular group
        val canMoveUp = index > 0 && !group.ungrouped && !group.isUpdating &&
            !state.groups[index - 1].ungrouped
        // Moving down follows the same rule as moving up: the group at the last index, an
        // ungrouped group, or one that is updating cannot move down.
        val canMoveDown = index < state.groups.lastIndex && !group.ungrouped && !group.isUpdating &&
            !state.groups[index + 1].ungrouped
        // The last argument stores this group in tappedGroup when invoked, letting the screen
        // react to the chosen group.
        GroupCard(
            group,
            canMoveUp,
            canMoveDown,
            remember(callbacks, group) { GroupItemOption(callbacks, group, 0) },
            remember(callbacks, group) { GroupItemOption(callbacks, group, 1) },
            remember(callbacks, group) { GroupItemOption(callbacks, group, 2) },
            remember(callbacks, group) { GroupItemOption(callbacks, group, 3) },
            remember(callbacks, group) { GroupItemOption(callbacks, group, 4) },
            remember(group) { { tappedGroup.value = group } },
        )
    }
}

class RuleItemContent(
    private val items: List<RuleItemUi>,
    private val state: RouteUiState,
    private val callbacks: RouteScreenCallbacks,
    private val tappedRule: MutableState<RuleItemUi?>,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val rule = items[index]
        // Move bounds use position only: index 0 cannot move up, and state.rules.lastIndex cannot
        // move down. With three rules, the middle one can move both ways.
        RuleCard(
            rule,
            index > 0,
            index < state.rules.lastIndex,
            remember(callbacks, rule) { RuleOpenAction(callbacks, rule) },
            remember(callbacks, rule) { RouteRuleOption(callbacks, rule, 0) },
            remember(callbacks, rule) { RouteRuleOption(callbacks, rule, 1) },
            remember(callbacks, rule) { RouteRuleOption(callbacks, rule, 2) },
            remember(rule) { { tappedRule.value = rule } },
        )
    }
}
