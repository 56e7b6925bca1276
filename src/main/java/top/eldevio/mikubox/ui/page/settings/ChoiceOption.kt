/*
 * One selectable entry: a label, a value string and an optional subtitle.
 */
package top.eldevio.mikubox.ui.page.settings

data class ChoiceOption(
    val label: String,
    val value: String,
    val subtitle: String? = null,
)
