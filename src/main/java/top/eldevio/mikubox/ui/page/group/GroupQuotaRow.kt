/*
 * Bundles the arguments for one of three composable bodies into a single object that is drawn by
 * calling it. A private constructor stores a kind number, two untyped slots and one Long, and each
 * public constructor decides which kind it builds and which argument goes in which slot. When the
 * object is called, the content body casts the slots back according to the kind. Kind 0 draws a
 * group's traffic quota, kind 2 a chips row, and any other kind a network tool card; kind 1, a
 * text cursor handle, is Compose foundation's own and is drawn by it.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import moe.landaro.nb4a.utils.toBytesString

import top.eldevio.mikubox.ui.page.profiles.GroupChipsRow
import top.eldevio.mikubox.ui.page.tools.NetworkToolCard
import top.eldevio.mikubox.ui.page.tools.NetworkToolEntry
import top.uwu.mikubox.R

/**
 * target and extra hold the two object arguments for the chosen kind, and packedValue holds its
 * one numeric argument. What each of these means, and the types the content body expects, depend
 * on classId.
 */
class GroupQuotaRow private constructor(
    val classId: Int,
    val target: Any?,
    val extra: Any?,
    val packedValue: Long,
) {
    /**
     * Lets the caller pick the kind. function always lands in extra, so kind 2 needs an (Any?) ->
     * Unit callback and kinds 3 and up need a () -> Unit handler; otherwise the cast in content
     * throws ClassCastException. flags is dropped.
     */
    constructor(
        target: Any?,
        packedValue: Long,
        function: Function<*>,
        flags: Int,
        classId: Int,
    ) : this(classId, target, function, packedValue)

    /**
     * Builds kind 0. accentColor, the raw Long value of a Color, goes into packedValue and
     * expireStr goes into extra.
     */
    constructor(
        ui: GroupItemUi,
        accentColor: Long,
        expireStr: String,
    ) : this(0, ui, expireStr, accentColor)

    /**
     * Each branch reads the slots with the types its constructor stored. If the kind and the slot
     * contents disagree, the branch throws ClassCastException during composition.
     */
    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> {
                val ui = target as GroupItemUi
                val accentColor = packedValue
                val expireStr = extra as String
                val totalBytes = ui.totalBytes
                val usedBytes = ui.usedBytes
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = "♪",
                        fontSize = 26.sp,
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                        modifier = Modifier.align(Alignment.BottomEnd),
                    )
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // When the total is known, the label is the used amount over the
                            // total. When totalBytes is 0 or less, the subscription_used string
                            // resource formats the used amount alone.
                            val quotaLabel =
                                if (totalBytes >
                                    0L
                                ) {
                                    "${usedBytes.toBytesString()} / ${totalBytes.toBytesString()}"
                                } else {
                                    stringResource(R.string.subscription_used, usedBytes.toBytesString())
                                }
                            Text(
                                text = quotaLabel,
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            // Uses the same totalBytes > 0 test as the quota label, so the percent
                            // appears only next to a used/total pair.
                            val expireLabel =
                                if (totalBytes >
                                    0L
                                ) {
                                    "$expireStr · ${ui.percent}%"
                                } else {
                                    expireStr
                                }
                            Text(
                                text = expireLabel,
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // With no known total, the progress bar is left out entirely rather than
                        // shown at zero.
                        if (totalBytes > 0L) {
                            // The provider is remembered per ui, so a new one is built only when
                            // the group item changes. Kind 1 of GroupProgressFraction returns
                            // percent divided by 100, clamped to 0..1: a percent of 45 gives 0.45
                            // and 130 gives 1.
                            val quotaFraction =
                                remember(ui) {
                                    GroupProgressFraction(ui, 1)
                                }
                            // The progress is passed as a lambda, so the bar reads the value when
                            // it needs it rather than at the moment this row composes.
                            LinearProgressIndicator(
                                progress = quotaFraction,
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .clip(CircleShape),
                                color = Color(accentColor.toULong()),
                                trackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                            )
                        }
                    }
                }
            }

            2 -> {
                // Both casts are unchecked. Only the outer types, List and a one-argument
                // function, are verified at runtime; the element and parameter types are not.
                @Suppress("UNCHECKED_CAST")
                val visible = target as List<Nothing>
                // The active selection travels in packedValue as a Long.
                val active = packedValue
                @Suppress("UNCHECKED_CAST")
                val onSelected = extra as (Any?) -> Unit
                GroupChipsRow(visible, active, onSelected)
            }

            else -> {
                // Any classId other than 0 or 2 lands here.
                val tool = target as NetworkToolEntry
                val accent = packedValue
                @Suppress("UNCHECKED_CAST")
                val onClick = extra as () -> Unit
                NetworkToolCard(tool, Color(accent.toULong()), onClick)
            }
        }
    }

    // Draws the composable body above.
    @Composable
    operator fun invoke() = content()
}
