/*
 * Drives the profiles page through Robolectric on a fixed phone-sized screen. Each test seeds the
 * database with group(), sets any DataStore choice beforehand, then starts either the app's
 * launcher activity or ProfileSelectActivity through launch(). Checks wait on shown text with
 * awaitDelayed before acting on Compose nodes or on the latest AlertDialog. The outcome is then
 * read back from DataStore, SagerDatabase, the clipboard or the activity result. Every test seeds
 * before launching, so the page opens on data that is already stored.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import top.uwu.mikubox.R

/** The profiles page, MainActivity's start page, and the profile picker that hosts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ConfigurationFragmentTest : ProgramTest() {

    /**
     * With no argument this starts whatever activity the package manager lists as the app's launch
     * entry, and the non-null assertion fails the test if there is none. Each scenario is added to
     * scenarios. Launching for a result is what lets the picker test read scenario.result.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        ActivityScenario.launchActivityForResult<Activity>(intent).also { scenarios += it }

    /** A group holding socks profiles named [names], in that order. */
    private fun group(name: String, vararg names: String): Pair<ProxyGroup, List<ProxyEntity>> {
        // The group is stored first so that group.id exists before its profiles reference it.
        val group = ProxyGroup().apply { this.name = name }
        group.id = SagerDatabase.groupDao.createGroup(group)
        val profiles = names.mapIndexed { i, n ->
            ProxyEntity(group.id, parseShareLink("socks5://203.0.113.${i + 1}:1080#$n")).apply {
                // userOrder follows the vararg position, which is the order the tests expect the
                // profiles in.
                userOrder = i.toLong()
                // The row id returned by insert is written back so callers can compare it against
                // stored ids.
                id = SagerDatabase.proxyDao.insert(this)
            }
        }
        return group to profiles
    }

    @Test
    fun startPageShowsTheSelectedGroupAChipSwitchesGroupsAndSearchNarrowsTheList() {
        val (alpha, _) = group("Alpha", "a1", "a2")
        val (beta, _) = group("Beta", "b1", "b2")
        // Beta is chosen beforehand, so the page must open on Beta and not on the first group.
        DataStore.selectedGroup = beta.id
        launch()
        awaitDelayed { shown("b2") }
        assertEquals(false, shown("a2"))
        // Tapping the Alpha chip must both swap the list and store Alpha as the selected group.
        compose.onNodeWithText("Alpha").performClick()
        awaitDelayed { shown("a2") }
        assertEquals(false, shown("b2"))
        assertEquals(alpha.id, DataStore.selectedGroup)
        compose.onNodeWithContentDescription(app.getString(R.string.search_apps)).performClick()
        // The query is typed in upper case while the profile is named a2, so the filter is
        // expected to ignore case. The disappearance of a1 proves the list narrowed.
        compose.onNode(hasSetTextAction()).performTextInput("A2")
        awaitDelayed { !shown("a1") }
        assertEquals(true, shown("a2"))
    }

    @Test
    fun tappingAProfileSelectsIt() {
        val (_, profiles) = group("Alpha", "a1", "a2")
        launch()
        awaitDelayed { shown("a2") }
        // No tap has happened yet, so the first profile is expected to be selected already once
        // the page shows.
        assertEquals(profiles[0].id, DataStore.selectedProxy)
        compose.onNodeWithText("a2").performClick()
        assertEquals(profiles[1].id, DataStore.selectedProxy)
    }

    @Test
    fun anEmptyGroupShowsTheNoticeUntilShareLinksAreImportedFromTheClipboard() {
        val (empty, _) = group("Empty")
        // There are three clipboard lines, and the middle one is not a link. The import must keep
        // the two valid ones in clipboard order and skip the other.
        SagerNet.trySetPrimaryClip("trojan://secret@198.51.100.7:443?security=tls#Node%20A\nnot a link\nsocks5://203.0.113.9:1080#Node%20B")
        launch()
        awaitDelayed { shown(app.getString(R.string.profiles_empty_title)) }
        compose.onNodeWithContentDescription(app.getString(R.string.profiles_more)).performClick()
        compose.onNodeWithText(app.getString(R.string.profiles_import_clipboard)).performClick()
        awaitDelayed { shown("Node A") && shown("Node B") }
        assertEquals(false, shown(app.getString(R.string.profiles_empty_title)))
        // The import is checked in the database as well, by display name and in order.
        assertEquals(listOf("Node A", "Node B"), SagerDatabase.proxyDao.getByGroup(empty.id).map { it.displayName() })
    }

    @Test
    fun deletingAProfileAsksAndThenRemovesIt() {
        val (alpha, profiles) = group("Alpha", "a1", "a2")
        launch()
        awaitDelayed { shown("a2") }
        // Each card has its own options button with this description, and index 1 is the second
        // card, a2.
        compose.onAllNodesWithContentDescription(app.getString(R.string.action_group_setting_2))[1].performClick()
        compose.onNodeWithText(app.getString(R.string.delete)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitDelayed { !shown("a2") }
        assertNull(SagerDatabase.proxyDao.getById(profiles[1].id))
        // Only a1 may remain in the group.
        assertEquals(listOf(profiles[0].id), SagerDatabase.proxyDao.getByGroup(alpha.id).map { it.id })
    }

    @Test
    fun copyLinkPutsTheShareLinkOnTheClipboard() {
        group("Alpha", "a1")
        launch()
        awaitDelayed { shown("a1") }
        compose.onNodeWithContentDescription(app.getString(R.string.action_group_setting_2)).performClick()
        compose.onNodeWithText(app.getString(R.string.action_copy_link)).performClick()
        // The copied text is parsed back instead of compared literally, so only its display name
        // has to round-trip.
        val clip = SagerNet.clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertEquals("a1", parseShareLink(clip).displayName())
    }

    @Test
    fun tappingAFailedTestBadgeShowsTheRecordedError() {
        val (_, profiles) = group("Alpha", "a1")
        // The error is written before launch so the card opens with a failed status and the stored
        // message.
        SagerDatabase.proxyDao.updateProxy(profiles[0].apply { status = ProxyEntity.STATUS_ERROR; error = "dial tcp: i/o timeout" })
        launch()
        // For this message the badge is expected to read as a timeout. Tapping it opens a dialog
        // whose message is the raw stored error.
        awaitDelayed { shown(app.getString(R.string.connection_test_timeout)) }
        compose.onNodeWithText(app.getString(R.string.connection_test_timeout)).performClick()
        assertEquals("dial tcp: i/o timeout", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun thePickerReturnsTheTappedProfileWithoutSelectingIt() {
        val (_, profiles) = group("Alpha", "a1", "a2")
        val scenario = launch(Intent(app, ProfileSelectActivity::class.java))
        awaitDelayed { shown("a2") }
        compose.onNodeWithText("a2").performClick()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // The picker reports the tapped profile's id in EXTRA_PROFILE_ID with RESULT_OK. Here 0 is
        // only the fallback used if the extra is absent.
        assertEquals(profiles[1].id, scenario.result.resultData.getLongExtra(ProfileSelectActivity.EXTRA_PROFILE_ID, 0))
        // Picking a profile must not change the app's selected profile.
        assertNotEquals(profiles[1].id, DataStore.selectedProxy)
    }
}
