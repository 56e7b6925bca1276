/*
 * Builds two lazy list items for the hostname finder: an input card and a result card, both drawn
 * from one HostnameFinderUiState snapshot. The class is a function of LazyListScope, so a caller
 * invokes it inside a lazy list builder to add the items. The source chips, the host field and the
 * buttons only report user actions through the callbacks, and none of them changes state here.
 * isLoading gates the field and both buttons and swaps the check label, while resultText decides
 * whether Reset is active and what the result card shows.
 */
package top.eldevio.mikubox.ui.page.tools

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import top.eldevio.mikubox.ui.component.MikuSettingIconBadge
import top.eldevio.mikubox.ui.component.MikuSoftCard
import top.uwu.mikubox.R

/**
 * containerColor and contentColor tint the selected chips, the check button and its spinner, while
 * the other parts use theme colors.
 */
private class HostnameFinderListContent(
    private val state: HostnameFinderUiState,
    private val onHostChange: (String) -> Unit,
    private val onSourceSelected: (String) -> Unit,
    private val onCheck: () -> Unit,
    private val onReset: () -> Unit,
    private val containerColor: Color,
    private val contentColor: Color,
) : (LazyListScope) -> Unit {
    /**
     * Adds exactly two items in order, the input card and then the result card. State is fixed for
     * this instance, so new state needs a new instance.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            MikuSoftCard(shape = RoundedCornerShape(24.dp)) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        MikuSettingIconBadge(iconRes = R.drawable.ic_domain)
                        Text(
                            text = stringResource(R.string.hf_source),
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The chips sit in a horizontally scrolling row, so a long source list scrolls
                    // instead of wrapping or being clipped.
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A chip counts as selected by equality with selectedSource. If
                        // selectedSource matches no entry, no chip is highlighted, and duplicate
                        // entries would all show as selected.
                        state.sources.forEach { src ->
                            FilterChip(
                                selected = src == state.selectedSource,
                                onClick = { onSourceSelected(src) },
                                label = { Text(src, style = MaterialTheme.typography.labelSmall) },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = containerColor,
                                    selectedLabelColor = contentColor,
                                ),
                            )
                        }
                    }

                    // The field is disabled during loading. A non-null inputError sets the error
                    // style and also becomes the supporting text, while null leaves the supporting
                    // slot empty because the let yields null. The Search IME action calls onCheck,
                    // the same path as the check button.
                    OutlinedTextField(
                        value = state.host,
                        onValueChange = onHostChange,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.hf_host_hint)) },
                        enabled = !state.isLoading,
                        isError = state.inputError != null,
                        supportingText = state.inputError?.let { { Text(it) } },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { onCheck() }),
                        shape = RoundedCornerShape(16.dp),
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // weight(1f) gives the check button all the width left after the Reset
                        // button takes its own size.
                        Button(
                            onClick = onCheck,
                            modifier = Modifier.weight(1f),
                            enabled = !state.isLoading,
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = containerColor,
                                contentColor = contentColor,
                            ),
                        ) {
                            // While loading, a 16dp spinner and a 6dp gap come before the loading
                            // label. The button is also disabled then, so repeated taps cannot
                            // call onCheck.
                            if (state.isLoading) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = contentColor)
                                Spacer(Modifier.width(6.dp))
                            }
                            // Keeping the label to one unwrapped line stops long text from making
                            // the button taller.
                            Text(
                                text = if (state.isLoading) stringResource(R.string.hf_loading) else stringResource(R.string.hf_check),
                                maxLines = 1,
                                softWrap = false,
                            )
                        }
                        // Reset is active only when there is a non-blank result and no load is
                        // running. For example, a resultText made only of spaces leaves it
                        // disabled.
                        OutlinedButton(
                            onClick = onReset,
                            enabled = state.resultText.isNotBlank() && !state.isLoading,
                            shape = CircleShape,
                        ) {
                            Text(stringResource(R.string.dns_reset))
                        }
                    }
                }
            }
        }

        // The second item is always added, even before any check has run.
        scope.item {
            MikuSoftCard(shape = RoundedCornerShape(24.dp)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A blank resultTitle, such as an empty string or only spaces, falls back to
                    // the generic result string.
                    Text(
                        text = state.resultTitle.ifBlank { stringResource(R.string.hf_result) },
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // A blank result shows a dash placeholder instead of an empty area.
                    if (state.resultText.isBlank()) {
                        Text(
                            text = "—",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        // SelectionContainer lets the user select and copy the monospaced result
                        // text.
                        SelectionContainer {
                            Text(
                                text = state.resultText,
                                style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
                            )
                        }
                    }
                }
            }
        }
    }
}
