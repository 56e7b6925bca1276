package top.eldevio.mikubox.ui.page.about

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import top.uwu.mikubox.R

/**
 * Rows linking to the project's repository, its channel and its maker's pages.
 */
internal fun projectLinksContent(
  callbacks: AboutScreenCallbacks,
): @Composable ColumnScope.() -> Unit = {
  AboutActionRow(
    R.drawable.ic_github,
    stringResource(id = R.string.uwu_mikubox),
    "github.com/example-owner/example-box",
    remember(callbacks) { AboutLinkAction(callbacks, 4) },
  )
  AboutDivider()
  AboutActionRow(
    R.drawable.ic_qu_shadowsocks_foreground,
    stringResource(id = R.string.uwu_hatsune),
    stringResource(id = R.string.telegram) + " \u00B7 @example_channel",
    remember(callbacks) { AboutLinkAction(callbacks, 5) },
  )
  AboutDivider()
  AboutActionRow(
    R.drawable.ic_github,
    stringResource(id = R.string.uwu_hsskyboy),
    "maker.example \u00B7 github.com/example-maker",
    remember(callbacks) { AboutLinkAction(callbacks, 6) },
  )
}

/**
 * Rows crediting the upstream project and its maker.
 */
internal fun creditLinksContent(
  callbacks: AboutScreenCallbacks,
): @Composable ColumnScope.() -> Unit = {
  AboutActionRow(
    R.drawable.ic_github,
    stringResource(id = R.string.uwu_nekobox),
    stringResource(id = R.string.github),
    remember(callbacks) { AboutLinkAction(callbacks, 2) },
  )
  AboutDivider()
  AboutActionRow(
    R.drawable.ic_qu_shadowsocks_foreground,
    stringResource(id = R.string.uwu_hsskyboy),
    stringResource(id = R.string.telegram) + " \u00B7 @example_maker",
    remember(callbacks) { AboutLinkAction(callbacks, 3) },
  )
}
