/*
 * Picks one composable body by id when the object is built and exposes it as a function of a
 * composer and change flags, with every variant sharing the same click handler. Id 0 renders
 * RouteDocsBanner, and ids 1 to 6 render a text button with the matching settings label. Every
 * other id, negatives included, falls back to a text button with the stun label.
 */
package top.eldevio.mikubox.ui.page.route

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import top.eldevio.mikubox.ui.page.settings.fifthSettingsButtonLabel
import top.eldevio.mikubox.ui.page.settings.firstSettingsButtonLabel
import top.eldevio.mikubox.ui.page.settings.fourthSettingsButtonLabel
import top.eldevio.mikubox.ui.page.settings.secondSettingsButtonLabel
import top.eldevio.mikubox.ui.page.settings.sixthSettingsButtonLabel
import top.eldevio.mikubox.ui.page.settings.thirdSettingsButtonLabel
import top.eldevio.mikubox.ui.page.tools.stunButtonLabel

/**
 * The byte marker is never read, so only onClick and classId decide what is drawn.
 */
internal class DocsBannerAndTextButtons(
    val onClick: () -> Unit,
    val classId: Int,
    @Suppress("UNUSED_PARAMETER") marker: Byte,
) : Function2<Composer, Int, Unit> {
    // This constructor always builds the docs banner variant, whatever id is passed.
    constructor(@Suppress("UNUSED_PARAMETER") ignoredId: Int, onClick: () -> Unit) : this(onClick, 0, 0)

    /**
     * The when runs once per instance, so showing a different variant needs a new object; changing
     * what is passed at call time has no effect.
     */
    private val content: @Composable () -> Unit = when (classId) {
        0 -> @Composable {
            RouteDocsBanner(onClick)
        }
        1 -> @Composable {
            TextButton(onClick = onClick, content = firstSettingsButtonLabel)
        }
        2 -> @Composable {
            TextButton(onClick = onClick, content = secondSettingsButtonLabel)
        }
        3 -> @Composable {
            TextButton(onClick = onClick, content = thirdSettingsButtonLabel)
        }
        4 -> @Composable {
            TextButton(onClick = onClick, content = fourthSettingsButtonLabel)
        }
        5 -> @Composable {
            TextButton(onClick = onClick, content = fifthSettingsButtonLabel)
        }
        6 -> @Composable {
            TextButton(onClick = onClick, content = sixthSettingsButtonLabel)
        }
        else -> @Composable {
            TextButton(onClick = onClick, content = stunButtonLabel)
        }
    }

    override fun invoke(composer: Composer, changed: Int) {
        // At runtime a composable lambda takes the composer and change flags as its parameters.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
