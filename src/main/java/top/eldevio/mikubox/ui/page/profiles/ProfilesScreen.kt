/*
 * Renders the profiles page as one scrolling grid: a hero banner, a row of group chips, an
 * empty-state notice and one card per proxy profile. ProfilesScreen reads a single ProfilesUiState
 * from the view model and passes slices of it down. User actions either go back to the view model
 * (quick search) or to the caller through ProfilesScreenCallbacks. Each card ends with a latency
 * badge built from the profile's stored status, ping and error. Menu visibility is the only state
 * the composables hold themselves; everything else is recomputed from the UI state on each
 * recomposition.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import io.nekohasekai.sagernet.database.ProxyEntity
import moe.landaro.nb4a.Protocols
import top.eldevio.mikubox.ui.component.LocalMikuBottomDockDp
import top.eldevio.mikubox.ui.component.MikuHeroGlassIconButton
import top.eldevio.mikubox.ui.component.MikuHeroGlassPill
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.eldevio.mikubox.ui.component.MikuSoftIconAction
import top.eldevio.mikubox.ui.theme.LocalMikuExtendedColors
import top.eldevio.mikubox.ui.theme.rememberMikuHeroPalette
import top.eldevio.mikubox.ui.viewmodel.ProfileGroupChip
import top.eldevio.mikubox.ui.viewmodel.ProfilesUiState
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel
import top.uwu.mikubox.R
import java.util.Calendar

@Composable
fun ProfilesScreen(
    model: ProfilesViewModel,
    callbacks: ProfilesScreenCallbacks,
) {
    // Collection follows the lifecycle, so while the screen is in the background the grid stops
    // recomposing for state changes and shows the latest state when it returns.
    val uiState = model.uiState.collectAsStateWithLifecycle()
    val state by uiState
    // The double-column flag only changes how many fixed columns the grid uses. The hero, chips
    // and empty-state items span every column, so only profile cards are arranged side by side.
    val cols = if (state.doubleColumn) 2 else 1
    val bottomInset = LocalMikuBottomDockDp.current
    // When a bottom dock reports a height, the list clears it by 20dp more, so an 80dp dock gives
    // 100dp. A zero inset falls back to a fixed 160dp.
    val bottomPad = if (bottomInset.value > 0) bottomInset.value + 20f else 160f

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(cols),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = bottomPad.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // maxLineSpan stretches the hero across the full row whether there are one or two
            // columns; the chips and empty-state items use the same span.
            item(span = { GridItemSpan(maxLineSpan) }) {
                MikuProfilesHero(
                    state = state,
                    onMenu = callbacks.onOpenMenu,
                    onSearch = {
                        model.setQuickSearchActive(true)
                        model.setQuickSearchQuery("")
                    },
                    onAddGroup = callbacks.onOpenSubscriptions,
                    onAddProfile = callbacks.onAddProfile,
                    onGroupSetting = callbacks.onGroupSettings,
                    onMore = callbacks.onOpenMoreMenu,
                    onImportFile = callbacks.onImportFile,
                    onImportClipboard = callbacks.onImportClipboard,
                    onScan = callbacks.onScan,
                    onPaste = callbacks.onPaste,
                    onNfcRead = callbacks.onNfcRead,
                    onNfcWrite = callbacks.onNfcWrite,
                )
            }

            item(span = { GridItemSpan(maxLineSpan) }) {
                ProfilesHeader(model, uiState)
            }

            item(span = { GridItemSpan(maxLineSpan) }) {
                // The empty-state notice depends on the group total (the selected chip's count),
                // not on the length of the filtered list, and waits for the first load. The
                // full-width item is always emitted and has no content when the group has profiles.
                if (!state.isLoading && (state.groups.firstOrNull { it.id == state.selectedGroupId }?.count ?: 0) <= 0) {
                    MikuProfilesEmptyState(canCreate = true)
                }
            }

            // Profile ids become lazy-grid keys. They must be unique within the list, because
            // Compose rejects duplicate keys, and keying by id keeps each card's remembered menu
            // state with its profile when the list reorders.
            items(state.profiles.size, key = { state.profiles[it].id }) { index ->
                ProfilesItemContent(state.profiles, uiState, model, callbacks)(this, index)
            }
        }
    }
}

@Composable
fun MikuProfilesHero(
    state: ProfilesUiState,
    onMenu: () -> Unit = {},
    onMore: () -> Unit = {},
    onSearch: () -> Unit = {},
    onAddGroup: () -> Unit = {},
    onAddProfile: () -> Unit = {},
    onGroupSetting: () -> Unit = {},
    onImportFile: () -> Unit,
    onImportClipboard: () -> Unit,
    onScan: () -> Unit,
    onPaste: () -> Unit,
    onNfcRead: () -> Unit,
    onNfcWrite: () -> Unit,
) {
    val colors = rememberMikuHeroPalette()
    // The greeting is picked once from the hour at first composition
    val greetingRes = remember {
        // The local clock hour chooses the bucket. Hour 18 gives the evening greeting, and hours
        // 23 through 4 fall to the late-night greeting.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        when (hour) {
            in 5..11 -> R.string.uwu_greeting_morning
            in 12..16 -> R.string.uwu_greeting_afternoon
            in 17..19 -> R.string.uwu_greeting_evening
            in 20..22 -> R.string.uwu_greeting_night
            else -> R.string.uwu_greeting_late_night
        }
    }
    // ifBlank also catches whitespace-only names, which then fall back to the default banner title
    // before being formatted into the custom-title string.
    val nick = state.customProfileName.ifBlank { stringResource(R.string.uwu_banner_title) }
    val bannerTitle = stringResource(R.string.uwu_banner_title_custom, nick)
    // The group lookup is null when the selected id is not among the chips, and the node-count
    // pill is then left out.
    val group = state.groups.firstOrNull { it.id == state.selectedGroupId }

    // The gradient is drawn before the status-bar padding, so it also fills behind the status bar
    // while the content sits below it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(listOf(colors.gradientStart, colors.gradientMid, colors.gradientEnd)))
            .statusBarsPadding()
            .padding(bottom = 42.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box draws children in declaration order, so this large glyph and the character image
        // come first and stay behind the header controls and text.
        Text(
            text = "♪",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 96.dp, bottom = 6.dp),
            color = colors.watermarkTint,
            fontSize = 112.sp,
            fontWeight = FontWeight.Black,
        )

        // The character picture comes from a drawable id in the state and is bottom-end aligned,
        // so it overlaps the lower right of the hero.
        Image(
            painter = painterResource(state.bannerCharacterRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 6.dp, bottom = 10.dp)
                .size(width = 128.dp, height = 132.dp)
                .alpha(0.94f),
            contentScale = ContentScale.Fit,
        )

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MikuHeroGlassIconButton(
                    iconRes = R.drawable.ic_navigation_menu,
                    contentDescription = stringResource(R.string.menu_configuration),
                    colors = colors,
                    onClick = onMenu,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    MikuHeroGlassIconButton(
                        iconRes = R.drawable.ic_search_black_24,
                        contentDescription = stringResource(R.string.search_apps),
                        colors = colors,
                        onClick = onSearch,
                    )
                    MikuHeroGlassIconButton(
                        iconRes = R.drawable.ic_youtube_subscription,
                        contentDescription = stringResource(R.string.menu_group),
                        colors = colors,
                        onClick = onAddGroup,
                    )
                    MikuHeroGlassIconButton(
                        iconRes = R.drawable.ic_action_note_add,
                        contentDescription = stringResource(R.string.add_profile),
                        colors = colors,
                        onClick = onAddProfile,
                    )
                    MikuHeroGlassIconButton(
                        iconRes = R.drawable.ic_baseline_more_vert_24,
                        contentDescription = stringResource(R.string.action_group_setting_1),
                        colors = colors,
                        onClick = onGroupSetting,
                    )
                    MikuHeroGlassIconButton(
                        iconRes = R.drawable.sub_ic_menu,
                        contentDescription = stringResource(R.string.profiles_more),
                        colors = colors,
                        onClick = onMore,
                    )
                }
            }

            Spacer(Modifier.height(14.dp))

            Text(
                text = stringResource(greetingRes).trim(),
                color = colors.onHeroMuted,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
            )

            // A single line with ellipsis stops long nicknames from wrapping. The end padding
            // keeps the title away from the right side where the character image sits.
            Text(
                text = bannerTitle,
                style = MaterialTheme.typography.headlineMedium,
                color = colors.onHero,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(end = 112.dp, bottom = 0.dp),
            )

            Spacer(Modifier.height(10.dp))

            // The end padding narrows the pill row so the pills stay clear of the character image
            // in the bottom-end corner.
            Row(
                modifier = Modifier.padding(end = 104.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (state.selectedProxyName.isNotBlank()) {
                    MikuHeroGlassPill(
                        text = state.selectedProxyName,
                        colors = colors,
                        modifier = Modifier.weight(1f, fill = false),
                    )
                }
                group?.let {
                    MikuHeroGlassPill(
                        text = stringResource(R.string.sub_summary_nodes, it.count),
                        colors = colors,
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // Ways to bring share links into the shown group, and to write it to an NFC tag. The
            // row scrolls sideways when it is wider than the hero.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                MikuHeroGlassIconButton(R.drawable.ic_file_file_upload, stringResource(R.string.profiles_import_file), colors, onImportFile)
                MikuHeroGlassIconButton(R.drawable.ic_content_paste, stringResource(R.string.profiles_import_clipboard), colors, onImportClipboard)
                MikuHeroGlassIconButton(R.drawable.ic_action_qr, stringResource(R.string.profiles_scan_qr), colors, onScan)
                MikuHeroGlassIconButton(R.drawable.ic_content_copy, stringResource(R.string.profiles_paste), colors, onPaste)
                MikuHeroGlassIconButton(R.drawable.ic_baseline_nfc_24, stringResource(R.string.profiles_nfc_read), colors, onNfcRead)
                MikuHeroGlassIconButton(R.drawable.ic_baseline_nfc_24, stringResource(R.string.profiles_nfc_write), colors, onNfcWrite)
            }
        }
    }
}

@Composable
fun GroupChipsRow(
    groups: List<ProfileGroupChip>,
    selectedGroupId: Long,
    onSelect: (Long) -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Chips are keyed by group id and marked selected by comparing with the selected id.
        // Tapping an already selected chip still calls onSelect.
        items(groups, key = { it.id }) { group ->
            val selected = group.id == selectedGroupId
            FilterChip(
                selected = selected,
                onClick = { onSelect(group.id) },
                label = { Text(group.name, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            )
        }
    }
}

@Composable
fun ProfileNodeCard(
    proxy: ProxyEntity,
    selected: Boolean,
    canEdit: Boolean,
    isTesting: Boolean,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onShare: () -> Unit,
    onDuplicate: () -> Unit,
    onDelete: () -> Unit,
    onShowError: (String) -> Unit,
    onCopyLink: () -> Unit,
    showAddress: Boolean,
    onTest: () -> Unit,
) {
    // Each card keeps its own menu flag, so opening one card's menu never opens another's.
    val showMenu = remember { mutableStateOf(false) }
    val cs = MaterialTheme.colorScheme
    val ext = LocalMikuExtendedColors.current
    // A selected card gets the extended soft panel color and a stronger primary border; other
    // cards get the low surface container color and a faint outline.
    val cardBg = if (selected) ext.softPanel
    else cs.surfaceContainerLow
    val cardBorder = if (selected) cs.primary.copy(alpha = 0.55f)
    else cs.outlineVariant.copy(alpha = 0.45f)

    MikuSoftCard(
        modifier = Modifier.fillMaxWidth(),
        containerColor = cardBg,
        borderColor = cardBorder,
        cornerRadius = 20.dp,
        onClick = onClick,
    ) {
        // The selection dot, name and menu, then the type chip, the address while it is shown and
        // the latency badge; a tapped badge shows the recorded error. The address gives way while
        // the profile is being tested.
        ProfileCardContent(
            selected = selected,
            scheme = cs,
            entity = proxy,
            expanded = showMenu,
            onEdit = onEdit,
            onShare = onShare,
            onDelete = onDelete,
            onTest = onTest,
            onBadgeClick = { onShowError(it.error ?: "<?>") },
            showAddress = showAddress,
            isTesting = isTesting,
            onDuplicate = onDuplicate,
            onCopyLink = onCopyLink,
        )
    }
}

@Composable
fun LatencyBadge(
    proxy: ProxyEntity,
    onShowError: (String) -> Unit,
) {
    // Nothing to show until the profile has been tested
    if (proxy.status <= 0) return
    val ext = LocalMikuExtendedColors.current
    val cs = MaterialTheme.colorScheme
    // The when below yields a Quad that is split into four values: the label, the badge
    // background, the text color and the message shown on tap, which is null when tapping does
    // nothing.
    val (text, bg, fg, errClick) = when {
        // The latency branch needs status 1 and a positive ping. For example, 80ms gets success
        // colors, 150ms gets warning colors and 300ms gets error colors. Status 1 with a ping of
        // zero goes to the final branch instead.
        proxy.status == ProxyEntity.STATUS_AVAILABLE && proxy.ping > 0 -> {
            val latency = proxy.ping
            val bgColor = when {
                latency <= 100 -> ext.success.copy(alpha = 0.15f)
                latency <= 220 -> ext.warningContainer
                else -> cs.error.copy(alpha = 0.14f)
            }
            val fgColor = when {
                latency <= 100 -> ext.success
                latency <= 220 -> ext.warning
                else -> cs.error
            }
            Quad(stringResource(R.string.available, latency), bgColor, fgColor, null)
        }

        proxy.status == ProxyEntity.STATUS_ERROR -> {
            // A missing error becomes a literal placeholder, so genFriendlyMsg always gets a
            // string and the badge can still be tapped.
            val msg = proxy.error ?: "<?>"
            val translated = Protocols.genFriendlyMsg(msg)
            // The code treats an unchanged return value as having no friendly wording and shows
            // the generic unavailable label. The raw message is still handed to onShowError when
            // the badge is tapped.
            val show = if (translated != msg) translated else stringResource(R.string.unavailable)
            Quad(show, cs.error.copy(alpha = 0.14f), cs.error, msg)
        }

        else -> {
            // Any other positive status shows the stored error text itself, or the unavailable
            // label when there is none, and the same text is what a tap reports.
            val msg = proxy.error ?: stringResource(R.string.unavailable)
            Quad(msg, cs.error.copy(alpha = 0.14f), cs.error, msg)
        }
    }
    Surface(
        shape = CircleShape,
        color = bg,
        contentColor = fg,
        modifier = if (errClick != null) Modifier.clickable { onShowError(errClick) } else Modifier,
    ) {
        Text(text.orEmpty(), modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
    }
}
