/*
 * Tests for the profiles page's hero buttons, run on MainActivity through ProgramTest. The @Before
 * here runs after the base class's reset, so each test has one fresh group, "Work", that is
 * selected. Each test launches the program, waits for the empty-list title so the page has loaded,
 * and taps a hero button found by its content description. It then checks either the profiles
 * table or the snackbar. The NFC tests configure Robolectric's NFC shadows before launch, because
 * the page reads the adapter when the program starts.
 */
package io.nekohasekai.sagernet.ui

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import top.uwu.mikubox.R

/** The profiles page's hero buttons that bring share links into the shown group, and its NFC buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ProfilesHeroTest : ProgramTest() {
    /**
     * Two share links separated by a newline, so one paste yields two profiles, named by their URL
     * fragments with %20 turned into a space.
     */
    private val links = "trojan://secret@198.51.100.7:443?security=tls#Node%20A\nsocks5://203.0.113.9:1080#Node%20B"
    private var groupId = 0L

    @Before
    fun showAGroup() {
        groupId = SagerDatabase.groupDao.createGroup(ProxyGroup().apply { name = "Work" })
        DataStore.selectedGroup = groupId
    }

    private fun tapHero(label: Int) = compose.onNodeWithContentDescription(app.getString(label)).performClick()

    /**
     * Display names in the order the DAO returns them; the paste test expects them in the order
     * they were pasted.
     */
    private fun names() = SagerDatabase.proxyDao.getByGroup(groupId).map { it.displayName() }

    @Test
    fun pastedShareLinksJoinTheShownGroup() {
        launchProgram()
        awaitDelayed { shown(app.getString(R.string.profiles_empty_title)) }
        tapHero(R.string.profiles_paste)
        // The paste button opens a platform AlertDialog, not a Compose one, so ShadowDialog finds
        // it; the cast fails if another kind of dialog is the latest.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's first EditText, found by searching its view tree.
        editText(dialog.window!!.decorView)!!.setText(links)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting until both names are on screen makes sure the import has finished before the
        // table is read.
        awaitDelayed { shown("Node A") && shown("Node B") }
        assertEquals(listOf("Node A", "Node B"), names())
    }

    @Test
    fun withoutNfcTheProgramSaysSo() {
        ShadowNfcAdapter.setNfcHardwareExists(false)
        val page = launchProgram()
        awaitDelayed { shown(app.getString(R.string.profiles_empty_title)) }
        tapHero(R.string.profiles_nfc_read)
        // The snackbar is read right after the tap without waiting, so the message must already be
        // showing once the click has been processed.
        assertEquals(app.getString(R.string.nfc_unavailable), snackbarText(page))
    }

    @Test
    fun writingWaitsForATagAndSaysWhenItHoldsNoNdef() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val page = launchProgram()
        val adapter = NfcAdapter.getDefaultAdapter(app)
        shadowOf(adapter).setEnabled(true)
        awaitDelayed { shown(app.getString(R.string.profiles_empty_title)) }
        tapHero(R.string.profiles_nfc_write)
        assertEquals(app.getString(R.string.nfc_hold_tag), snackbarText(page))
        // While the page waits for a tag, the adapter is in reader mode.
        assertTrue(shadowOf(adapter).isInReaderMode)
        // The mock tag has no NDEF technology, so writing to it fails.
        shadowOf(adapter).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag())
        // Formatting nfc_failed with an empty argument leaves only the fixed text around the
        // placeholder. Any failure reason then matches, as long as the placeholder ends the
        // string.
        awaitDelayed { snackbarText(page)?.startsWith(app.getString(R.string.nfc_failed, "")) == true }
        assertFalse(shadowOf(adapter).isInReaderMode)
    }
}

/**
 * Depth-first search: returns the view itself if it is an EditText, otherwise the first match
 * among its children in index order, or null.
 */
private fun editText(view: android.view.View): EditText? = view as? EditText
    ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }
