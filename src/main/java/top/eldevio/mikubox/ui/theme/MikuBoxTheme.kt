/*
 * The app's Material 3 theme. MikuBoxTheme picks a teal (Miku-like) light or dark colour scheme, or
 * the wallpaper-based dynamic one on Android 12+ when asked, and provides the extra colours of
 * MikuExtendedColors through LocalMikuExtendedColors. The file also holds the two colour helpers
 * the pages share: the hero palette derived from the current scheme and the contrast colour for
 * content drawn on an arbitrary fill.
 */
package top.eldevio.mikubox.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import io.nekohasekai.sagernet.utils.Theme

private val MikuLightColors = lightColorScheme(
    primary = Color(0xFF006A66),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFF9EF2E8),
    onPrimaryContainer = Color(0xFF00201E),
    inversePrimary = Color(0xFF6FD8CF),
    secondary = Color(0xFF4A6360),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFCCE8E4),
    onSecondaryContainer = Color(0xFF051F1D),
    tertiary = Color(0xFF8C4A60),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFFFD9E2),
    onTertiaryContainer = Color(0xFF3A071D),
    background = Color(0xFFF4FBF9),
    onBackground = Color(0xFF161D1C),
    surface = Color(0xFFF4FBF9),
    onSurface = Color(0xFF161D1C),
    surfaceVariant = Color(0xFFDAE5E2),
    onSurfaceVariant = Color(0xFF3F4947),
    surfaceTint = Color(0xFF006A66),
    inverseSurface = Color(0xFF2B3231),
    inverseOnSurface = Color(0xFFECF2F0),
    error = Color(0xFFBA1A1A),
    onError = Color(0xFFFFFFFF),
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),
    outline = Color(0xFF6F7977),
    outlineVariant = Color(0xFFBEC9C6),
    scrim = Color(0xFF000000),
    surfaceBright = Color(0xFFF4FBF9),
    surfaceContainer = Color(0xFFE9EFED),
    surfaceContainerHigh = Color(0xFFE3E9E7),
    surfaceContainerHighest = Color(0xFFDDE4E2),
    surfaceContainerLow = Color(0xFFEEF5F3),
    surfaceContainerLowest = Color(0xFFFFFFFF),
    surfaceDim = Color(0xFFD5DBD9),
)

private val MikuDarkColors = darkColorScheme(
    primary = Color(0xFF6FD8CF),
    onPrimary = Color(0xFF003734),
    primaryContainer = Color(0xFF00504C),
    onPrimaryContainer = Color(0xFF9EF2E8),
    inversePrimary = Color(0xFF006A66),
    secondary = Color(0xFFB0CCC8),
    onSecondary = Color(0xFF1C3532),
    secondaryContainer = Color(0xFF324B48),
    onSecondaryContainer = Color(0xFFCCE8E4),
    tertiary = Color(0xFFFFB0CA),
    onTertiary = Color(0xFF541D33),
    tertiaryContainer = Color(0xFF70334A),
    onTertiaryContainer = Color(0xFFFFD9E2),
    background = Color(0xFF0E1514),
    onBackground = Color(0xFFDDE4E2),
    surface = Color(0xFF0E1514),
    onSurface = Color(0xFFDDE4E2),
    surfaceVariant = Color(0xFF3F4947),
    onSurfaceVariant = Color(0xFFBEC9C6),
    surfaceTint = Color(0xFF6FD8CF),
    inverseSurface = Color(0xFFDDE4E2),
    inverseOnSurface = Color(0xFF2B3231),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6),
    outline = Color(0xFF889390),
    outlineVariant = Color(0xFF3F4947),
    scrim = Color(0xFF000000),
    surfaceBright = Color(0xFF343B3A),
    surfaceContainer = Color(0xFF1A2120),
    surfaceContainerHigh = Color(0xFF252B2A),
    surfaceContainerHighest = Color(0xFF2F3635),
    surfaceContainerLow = Color(0xFF161D1C),
    surfaceContainerLowest = Color(0xFF090F0F),
    surfaceDim = Color(0xFF0E1514),
)

/**
 * Extra colours of the current theme (warning, success and the soft panel fill of highlighted
 * cards). Outside a [MikuBoxTheme] it holds the light set.
 */
val LocalMikuExtendedColors: ProvidableCompositionLocal<MikuExtendedColors> =
    staticCompositionLocalOf { mikuExtendedColors(MikuLightColors, darkTheme = false) }

/**
 * Warning and success are fixed amber and green tones, dark on light surfaces and light on dark
 * ones, so text in those colours stays readable on the surface and on [MikuExtendedColors.warningContainer].
 * The soft panel is the low surface container tinted towards the primary container, so it follows
 * a dynamic scheme too.
 */
private fun mikuExtendedColors(scheme: ColorScheme, darkTheme: Boolean): MikuExtendedColors =
    if (darkTheme) {
        MikuExtendedColors(
            warning = Color(0xFFFFB95C),
            onWarning = Color(0xFF4A2800),
            warningContainer = Color(0xFF6A3C00),
            success = Color(0xFF7FDA94),
            softPanel = lerp(scheme.surfaceContainerLow, scheme.primaryContainer, 0.35f),
        )
    } else {
        MikuExtendedColors(
            warning = Color(0xFF8A5100),
            onWarning = Color(0xFFFFFFFF),
            warningContainer = Color(0xFFFFDDB5),
            success = Color(0xFF1E6B35),
            softPanel = lerp(scheme.surfaceContainerLow, scheme.primaryContainer, 0.35f),
        )
    }

/**
 * Applies the app's Material 3 theme to [content] and provides [LocalMikuExtendedColors].
 *
 * @param darkTheme dark colours; follows the system night mode by default.
 * @param dynamicColor wallpaper-based colours, used only on Android 12 (API 31) and later; older
 *   systems keep the teal scheme. On by default while the settings' dynamic theme is on.
 */
@Composable
fun MikuBoxTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = Theme.usingDynamicColor(),
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> MikuDarkColors
        else -> MikuLightColors
    }
    val extendedColors = remember(colorScheme, darkTheme) { mikuExtendedColors(colorScheme, darkTheme) }
    CompositionLocalProvider(LocalMikuExtendedColors provides extendedColors) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

/**
 * The hero palette of the current colour scheme. On a light scheme the gradient runs from primary
 * towards a deep cyan with onPrimary as the foreground; on a dark scheme it runs from the primary
 * container towards a darker cyan with onPrimaryContainer. Both stops stay on the dark side, so the
 * foreground keeps its contrast across the whole gradient.
 */
@Composable
fun rememberMikuHeroPalette(): MikuHeroPalette {
    val scheme = MaterialTheme.colorScheme
    val dark = scheme.surface.luminance() < 0.5f
    val base = if (dark) scheme.primaryContainer else scheme.primary
    val onHero = if (dark) scheme.onPrimaryContainer else scheme.onPrimary
    return remember(base, onHero, dark) {
        val deepCyan = if (dark) Color(0xFF0C2D3A) else Color(0xFF155E75)
        MikuHeroPalette(
            gradientStart = base,
            gradientMid = lerp(base, deepCyan, 0.3f),
            gradientEnd = lerp(base, deepCyan, 0.65f),
            onHero = onHero,
            onHeroMuted = onHero.copy(alpha = 0.82f),
            glassContainer = onHero.copy(alpha = 0.16f),
            glassBorder = onHero.copy(alpha = 0.30f),
            watermarkTint = onHero.copy(alpha = 0.10f),
        )
    }
}

private val MikuDarkInk = Color(0xFF101716)

/**
 * A content colour for text and icons drawn on this colour: near-black or white, whichever has the
 * higher WCAG contrast ratio against it. Alpha is ignored. Not composable, so it can run inside
 * `remember` blocks.
 */
fun Color.mikuContrastColor(): Color {
    val luminance = copy(alpha = 1f).luminance()
    val againstWhite = 1.05f / (luminance + 0.05f)
    val againstInk = (luminance + 0.05f) / (MikuDarkInk.luminance() + 0.05f)
    return if (againstInk >= againstWhite) MikuDarkInk else Color.White
}
