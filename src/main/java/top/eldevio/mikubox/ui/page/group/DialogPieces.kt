/*
 * Serves as two callbacks that share one MutableState<Any?>. As a bounds callback, it works out a
 * transform origin from an anchor rectangle and a menu rectangle and writes it into the state. As
 * a composable, it draws one dialog piece chosen by classId. Most pieces are text buttons whose
 * click sets the state to null. Branch 8 and the fallback draw a text field that reads and writes
 * the state as a String. What the state holds therefore depends on which role and which branch use
 * it.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import top.eldevio.mikubox.ui.page.apps.appSelectorButtonLabel
import top.eldevio.mikubox.ui.page.route.routeCloseButtonLabel
import top.eldevio.mikubox.ui.page.route.routeConfirmButtonLabel
import top.eldevio.mikubox.ui.page.route.routeDismissButtonLabel
import top.eldevio.mikubox.ui.page.settings.customDpiFieldLabel
import top.eldevio.mikubox.ui.page.tools.stunConfirmButtonLabel
import top.eldevio.mikubox.ui.page.tools.stunDismissButtonLabel
import top.uwu.mikubox.R

/**
 * classId is fixed at construction and steers only the composable invoke. The bounds callback
 * ignores it and always writes to the same state.
 */
class DialogPieces(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function2<IntRect, IntRect, Unit> {

    // Pivots the menu animation on the middle of the part of the menu that overlaps its anchor.
    override fun invoke(anchorBounds: IntRect, menuBounds: IntRect) {
        // A menu wholly right of the anchor pivots on its left edge (0), and one wholly left
        // pivots on its right edge (1). Otherwise the pivot is the centre of the horizontal
        // overlap as a fraction of menu width. For example, anchor 100..200 and menu 150..350
        // overlap on 150..200, whose centre is 175, giving (175 - 150) / 200 = 0.125.
        val pivotX = when {
            menuBounds.left >= anchorBounds.right -> 0f
            menuBounds.right <= anchorBounds.left -> 1f
            // Guards the division below, since a zero-width menu that still touches the anchor
            // would otherwise divide by zero.
            menuBounds.width == 0 -> 0f
            else -> {
                // The midpoint uses integer division, so an odd sum rounds down before the
                // fraction is taken.
                val intersectionCenter =
                    (min(anchorBounds.right, menuBounds.right) + max(anchorBounds.left, menuBounds.left)) / 2
                (intersectionCenter - menuBounds.left).toFloat() / menuBounds.width
            }
        }
        // The same rule applies on the vertical axis. A menu below the anchor pivots on its top
        // (0), and one above pivots on its bottom (1).
        val pivotY = when {
            menuBounds.top >= anchorBounds.bottom -> 0f
            menuBounds.bottom <= anchorBounds.top -> 1f
            menuBounds.height == 0 -> 0f
            else -> {
                val intersectionCenter =
                    (min(anchorBounds.bottom, menuBounds.bottom) + max(anchorBounds.top, menuBounds.top)) / 2
                (intersectionCenter - menuBounds.top).toFloat() / menuBounds.height
            }
        }
        // The pivot is stored as a TransformOrigin, so this state must not be the one the
        // text-field branches cast to String.
        state.value = androidx.compose.ui.graphics.TransformOrigin(pivotX, pivotY)
    }

    @Composable
    operator fun invoke() {
        // Values 1 and anything above 10 fall through to the else branch.
        when (classId) {
            0 -> {
                // Every button branch uses the same click action, setting the shared state to
                // null. Only the label content differs between them.
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = groupDismissButtonLabel)
            }

            2 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = appSelectorButtonLabel)
            }

            3 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = groupConfirmButtonLabel)
            }

            4 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = groupCloseButtonLabel)
            }

            5 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = routeDismissButtonLabel)
            }

            6 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = routeCloseButtonLabel)
            }

            7 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = routeConfirmButtonLabel)
            }

            8 -> {
                androidx.compose.foundation.layout.Column(
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
                    horizontalAlignment = androidx.compose.ui.Alignment.Start,
                ) {
                    // The hint text sits 10dp above the field because of the column's spacedBy
                    // arrangement.
                    androidx.compose.material3.Text(
                        text = androidx.compose.ui.res.stringResource(R.string.pref_custom_dpi_dialog_massage),
                        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                    )
                    // The state must hold a String here or the cast throws. Each edit writes the
                    // new text straight back, so the state is both the field's source and its
                    // sink. KeyboardType.Number only picks the soft keyboard layout and does not
                    // filter what ends up in the state.
                    androidx.compose.material3.OutlinedTextField(
                        value = state.value as String,
                        onValueChange = { state.value = it },
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        label = customDpiFieldLabel,
                        keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                            keyboardType = androidx.compose.ui.text.input.KeyboardType.Number,
                        ),
                        singleLine = true,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
                    )
                }
            }

            9 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = stunConfirmButtonLabel)
            }

            10 -> {
                androidx.compose.material3.TextButton(
                    onClick = { state.value = null },
                    content = stunDismissButtonLabel)
            }

            else -> {
                androidx.compose.foundation.layout.Column(
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                    horizontalAlignment = androidx.compose.ui.Alignment.Start,
                ) {
                    // This 4dp spacer is the only gap above the field, since this branch has no
                    // label.
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(
                        4.dp
                    ))
                    androidx.compose.material3.OutlinedTextField(
                        value = state.value as String,
                        onValueChange = { state.value = it },
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
                    )
                }
            }
        }
    }
}
