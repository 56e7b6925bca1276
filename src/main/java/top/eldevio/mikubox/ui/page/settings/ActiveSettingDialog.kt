/*
 * Names each settings dialog that can be open. Cases with fields carry their own title, text and
 * callbacks. The data-object cases carry nothing, so whatever shows them must supply their
 * content.
 */
package top.eldevio.mikubox.ui.page.settings

import androidx.compose.ui.text.input.KeyboardType

sealed interface ActiveSettingDialog {
    /**
     * Data class equality compares the onConfirm lambda by reference, so two otherwise identical
     * dialogs built with new lambdas are not equal.
     */
    data class Confirm(
        val title: String,
        val message: String,
        val confirmText: String,
        val dismissText: String,
        val onConfirm: () -> Unit
    ) : ActiveSettingDialog

    data class TextInput(
        val title: String,
        val initialValue: String,
        val label: String? = null,
        val hint: String? = null,
        val keyboardType: KeyboardType = KeyboardType.Text,
        /** False keeps OK disabled while the text is blank. */
        val allowEmpty: Boolean = true,
        val onConfirm: (String) -> Unit
    ) : ActiveSettingDialog

    data class SingleChoice(
        val title: String,
        val options: List<ChoiceOption>,
        val selectedValue: String,
        val subtitle: String? = null,
        val extraActionLabel: String? = null,
        val onExtraAction: (() -> Unit)? = null,
        val onSelect: (String) -> Unit
    ) : ActiveSettingDialog

    data object UrlTestConfig : ActiveSettingDialog

    data object DpiConfig : ActiveSettingDialog

    data object MtuPicker : ActiveSettingDialog

    data object ColorPicker : ActiveSettingDialog
}
