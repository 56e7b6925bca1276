/*
 * Groups the profiles screen's event handlers into one value that is passed down instead of many
 * separate lambdas.
 */
package top.eldevio.mikubox.ui.page.profiles

import top.eldevio.mikubox.ui.viewmodel.ProfileUi

/**
 * Data-class equality compares the lambda references, so new lambdas make unequal instances.
 */
data class ProfilesScreenCallbacks(
    val onOpenMenu: () -> Unit,
    val onSpeedTest: () -> Unit,
    val onOpenSubscriptions: () -> Unit,
    val onAddProfile: () -> Unit,
    val onOpenMoreMenu: () -> Unit,
    val onSelectProfile: (ProfileUi) -> Unit,
    val onEditProfile: (ProfileUi) -> Unit,
    val onShareProfileQr: (ProfileUi) -> Unit,
    val onCopyProfileLink: (ProfileUi) -> Unit,
    val onDeleteProfile: (ProfileUi) -> Unit,
    val onShowError: (String?) -> Unit,
    val onDuplicateProfile: (ProfileUi) -> Unit,
    val onGroupSettings: () -> Unit,
    /** The hero's ways to bring share links into the shown group, and to write it to an NFC tag. */
    val onImportFile: () -> Unit,
    val onImportClipboard: () -> Unit,
    val onScan: () -> Unit,
    val onPaste: () -> Unit,
    val onNfcRead: () -> Unit,
    val onNfcWrite: () -> Unit,
    val onTestProfile: (ProfileUi) -> Unit,
)
