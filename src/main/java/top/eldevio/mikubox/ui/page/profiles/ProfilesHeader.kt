/*
 * Renders the top of the profiles grid as a rounded sheet that holds an optional search field and
 * the group chips row. Everything shown is read from state.value, so any change to that
 * State recomposes the header. User input goes straight to the view model: typing goes to
 * setQuickSearchQuery and chip taps to selectGroup. The header never writes state itself, so the
 * screen changes only when the view model's handling of those calls reaches state.
 */
package top.eldevio.mikubox.ui.page.profiles

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.R
import top.eldevio.mikubox.ui.viewmodel.ProfilesUiState
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel

// Grid header: the collapsible search field above the group chips, overlapping the content above it.
@Composable
internal fun LazyGridItemScope.ProfilesHeader(
    model: ProfilesViewModel,
    state: State<ProfilesUiState>,
) {
    // Modifier order matters here. The offset moves the drawn sheet up 24dp without changing its
    // measured size, so the following grid row keeps its place. The clip comes before the
    // background so only the top corners are rounded, and the padding comes last so it sits inside
    // the colored area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = (-24).dp)
            .clip(shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(top = 14.dp, bottom = 2.dp),
    ) {
        // The field is shown only while searchExpanded is true. Because expandVertically animates
        // its height, the chips below move down gradually instead of jumping.
        AnimatedVisibility(
            visible = state.value.searchExpanded,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            // The field is controlled: it displays searchQuery from state, so a keystroke appears
            // only once the result of setQuickSearchQuery is reflected back into that state.
            OutlinedTextField(
                value = state.value.searchQuery,
                onValueChange = model::setQuickSearchQuery,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 10.dp),
                placeholder = {
                    Text(text = stringResource(R.string.search))
                },
                singleLine = true,
                shape = CircleShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
                ),
            )
        }
        // This row sits outside the animated block, so the chips stay visible whether or not
        // search is open.
        GroupChipsRow(
            groups = state.value.groups,
            selectedGroupId = state.value.selectedGroupId,
            onSelect = model::selectGroup,
        )
    }
}
