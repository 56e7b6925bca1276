/*
 * Handles a click on a switch row: it runs onClick if one is given, otherwise it flips the
 * captured checked value, so true calls onCheckedChange(false).
 */
package top.eldevio.mikubox.ui.page.settings

class SwitchRowClickLambda(
    val onClick: (() -> Unit)?,
    val onCheckedChange: (Boolean) -> Unit,
    val checked: Boolean,
) : () -> Unit {

    override fun invoke() {
        if (onClick != null) {
            onClick.invoke()
        } else {
            onCheckedChange.invoke(!checked)
        }
    }
}
