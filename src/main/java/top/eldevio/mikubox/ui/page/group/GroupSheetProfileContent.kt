/*
 * Factories here capture a subject and its callbacks and return a plain composable lambda that
 * forwards them unchanged to existing sheet content. One factory passes profile state and six
 * import and NFC handlers to MikuProfilesHero. The other passes a group item and six share, NFC
 * and export handlers to GroupOptionsSheetContent.
 */
package top.eldevio.mikubox.ui.page.group

import androidx.compose.runtime.Composable

import top.eldevio.mikubox.ui.page.profiles.MikuProfilesHero
import top.eldevio.mikubox.ui.viewmodel.ProfilesUiState

/**
 * subject is read as captured, so showing newer state needs a fresh call to this factory.
 */
fun GroupSheetProfileContent(
    subject: ProfilesUiState,
    onImportFile: () -> Unit,
    onImportClipboard: () -> Unit,
    onScan: () -> Unit,
    onPaste: () -> Unit,
    onNfcRead: () -> Unit,
    onNfcWrite: () -> Unit
): @Composable () -> Unit = {
    MikuProfilesHero(
        state = subject,
        onImportFile = onImportFile,
        onImportClipboard = onImportClipboard,
        onScan = onScan,
        onPaste = onPaste,
        onNfcRead = onNfcRead,
        onNfcWrite = onNfcWrite
    )
}

private fun GroupSheetOptionsContent(
    subject: GroupItemUi,
    onGroupNfcRead: () -> Unit,
    onGroupNfcWrite: () -> Unit,
    onGroupShareQr: () -> Unit,
    onGroupShareNfc: () -> Unit,
    onGroupExportClipboard: () -> Unit,
    onGroupExportFile: () -> Unit
): @Composable () -> Unit = {
    GroupOptionsSheetContent(
        group = subject,
        onGroupNfcRead = onGroupNfcRead,
        onGroupNfcWrite = onGroupNfcWrite,
        onGroupShareQr = onGroupShareQr,
        onGroupShareNfc = onGroupShareNfc,
        onGroupExportClipboard = onGroupExportClipboard,
        onGroupExportFile = onGroupExportFile
    )
}
