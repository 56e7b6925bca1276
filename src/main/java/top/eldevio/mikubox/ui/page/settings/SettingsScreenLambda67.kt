/*
 * Handles a click on a switch row: it runs onClick if one is given, otherwise it flips the
 * captured checked value, so true calls onCheckedChange(false).
 */
package top.eldevio.mikubox.ui.page.settings

class SettingsScreenLambda67(
    val onClick: (() -> Unit)?,
    val onCheckedChange: (Boolean) -> Unit,
    val checked: Boolean,
) : () -> Unit {

    override fun invoke() {
        val function0 = onClick
        if (function0 != null) {
            function0.invoke()
        } else {
            onCheckedChange.invoke(!checked)
        }
    }
}
