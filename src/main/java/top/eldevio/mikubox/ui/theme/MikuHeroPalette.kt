/*
 * Groups eight Compose colours that style a hero area. These are three gradient stops, two
 * foreground tones, a glass fill and border, and a watermark tint. Instances are immutable, and
 * palettes with equal colours are equal and hash equally.
 */
package top.eldevio.mikubox.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Colours of a hero header. [onHero] and [onHeroMuted] are chosen to stay readable over every
 * gradient stop; [glassContainer] and [glassBorder] fill and outline the glass pills and buttons
 * drawn on it.
 */
@Immutable
data class MikuHeroPalette(
    val gradientStart: Color,
    val gradientMid: Color,
    val gradientEnd: Color,
    val onHero: Color,
    val onHeroMuted: Color,
    val glassContainer: Color,
    val glassBorder: Color,
    val watermarkTint: Color,
)
