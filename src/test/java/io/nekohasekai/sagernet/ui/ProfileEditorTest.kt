/*
 * Drives the profiles page and the profile and group editors it opens, checking each change in the
 * database through the DAOs. Groups and socks profiles are created directly. The tests then go
 * through the add sheet, the card menus, the more menu and activity results for file and QR
 * imports, filling editor fields by their labels. An editor the page starts is picked up with
 * startedActivity and later reached as scenarios.last(), and save closes it after tapping Save.
 * The move and delete tests find the editors' bottom sheets by fragment tag and click their views
 * directly.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.nekohasekai.sagernet.GroupOrder
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLink
import io.nekohasekai.sagernet.ui.bottomsheet.GroupSettingsMenuBottomSheet
import io.nekohasekai.sagernet.ui.bottomsheet.ProfileSettingsMenuBottomSheet
import io.nekohasekai.sagernet.ui.profile.ProfileSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import top.uwu.mikubox.R
import java.io.File

/** Adding, editing, duplicating and importing profiles from the profiles page, and the editor's menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ProfileEditorTest : ProgramTest() {

    /**
     * Profile i is inserted with server 203.0.113.(i+1), port 1080 and userOrder i, so a group's
     * first profile is 203.0.113.1.
     */
    private fun group(name: String, vararg names: String): ProxyGroup {
        val group = ProxyGroup().apply { this.name = name }
        group.id = SagerDatabase.groupDao.createGroup(group)
        names.forEachIndexed { i, n ->
            SagerDatabase.proxyDao.insert(ProxyEntity(group.id, parseShareLink("socks5://203.0.113.${i + 1}:1080#$n")).apply { userOrder = i.toLong() })
        }
        return group
    }

    /**
     * A field is found by being editable and showing the label text, then scrolled into view.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo()

    private fun type(label: String, text: String) = field(label).run {
        // Clearing first replaces any preset value instead of appending to it.
        performTextClearance()
        performTextInput(text)
    }

    /** Taps Save and closes the editor, whose finished window would still count for the finders. */
    private fun save() {
        compose.onNodeWithText(app.getString(R.string.profile_save)).performScrollTo().performClick()
        scenarios.last().close()
    }

    /** Picks [type] in the add-profile sheet and opens the editor the page starts. */
    private fun addProfile(scenario: ActivityScenario<MainActivity>, type: String) {
        compose.onNodeWithContentDescription(app.getString(R.string.add_profile)).performClick()
        compose.onNodeWithText(type).performScrollTo().performClick()
        // After this the editor is scenarios.last(), which save closes.
        startedActivity(scenario)
    }

    private fun openCardMenu(item: Int, index: Int = 0) {
        // The index picks which card's settings button is tapped, the first by default.
        compose.onAllNodesWithContentDescription(app.getString(R.string.action_group_setting_2))[index].performClick()
        compose.onNodeWithText(app.getString(item)).performClick()
    }

    /** Opens the options sheet and taps [item]. */
    private fun options(item: Int) {
        compose.onNodeWithContentDescription(app.getString(R.string.profiles_more)).performClick()
        compose.onNodeWithText(app.getString(item)).performScrollTo().performClick()
    }

    /** Answers the activity the page started for a result with [data]. */
    private fun answer(scenario: ActivityScenario<MainActivity>, data: Intent) = scenario.onActivity {
        // The page's pending request is taken from the shadow and answered with RESULT_OK and
        // [data], as a picker or camera would answer.
        val started = shadowOf(it).nextStartedActivityForResult
        shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    @Test
    fun addsProfilesOfTwoTypesAndRefusesOneWithoutServer() {
        val work = group("Work")
        val scenario = launchProgram()
        awaitDelayed { shown("Work") }
        addProfile(scenario, "VLESS")
        type(app.getString(R.string.profile_field_name), "Edge")
        type(app.getString(R.string.profile_field_server), "198.51.100.4")
        // "Uuid" and "Password" are matched by their literal label text rather than by a string
        // resource.
        type("Uuid", "b831381d-6324-4d53-ad4f-8cda48b30811")
        save()
        awaitDelayed { shown("Edge") }
        addProfile(scenario, "Trojan")
        type(app.getString(R.string.profile_field_name), "Relay")
        type("Password", "secret")
        save()
        awaitDelayed { shown("Edge") && shown("Relay") }
        val (edge, relay) = SagerDatabase.proxyDao.getByGroup(work.id).map { it.toStdLink(false) }
        // The port was never typed, so the editor's preset 1080 is saved.
        assertTrue(edge, edge.startsWith("vless://b831381d-6324-4d53-ad4f-8cda48b30811@198.51.100.4:1080"))
        assertTrue(relay, relay.startsWith("trojan://secret@127.0.0.1:1080"))

        addProfile(scenario, "Shadowsocks")
        // A server of only a space counts as missing: the save is refused with a toast and no
        // third profile is stored.
        type(app.getString(R.string.profile_field_server), " ")
        save()
        assertEquals(app.getString(R.string.profile_required), ShadowToast.getTextOfLatestToast())
        assertEquals(2L, SagerDatabase.proxyDao.countByGroup(work.id))
    }

    @Test
    fun editingAProfileChangesItsCardAndLink() {
        val work = group("Work", "a1")
        val scenario = launchProgram()
        awaitDelayed { shown("a1") }
        openCardMenu(R.string.edit)
        startedActivity(scenario)
        type(app.getString(R.string.profile_field_name), "Renamed")
        type(app.getString(R.string.profile_field_port), "2080")
        save()
        awaitDelayed { shown("Renamed") }
        // Only the name and port change; the server and scheme stay those of the original link.
        assertEquals("socks5://203.0.113.1:2080#Renamed", SagerDatabase.proxyDao.getByGroup(work.id).single().toStdLink(false))
    }

    @Test
    fun duplicateCopiesTheProfileIntoTheSameGroup() {
        val work = group("Work", "a1")
        launchProgram()
        // The hero's pill names the selected profile beside its card.
        awaitDelayed { count("a1") == 2 }
        openCardMenu(R.string.action_duplicate)
        await { SagerDatabase.proxyDao.getByGroup(work.id).size == 2 }
        // Two cards plus the pill.
        awaitDelayed { count("a1") == 3 }
        val (first, copy) = SagerDatabase.proxyDao.getByGroup(work.id)
        assertEquals(first.toStdLink(false), copy.toStdLink(false))
    }

    @Test
    fun importsTheShareLinksOfAFile() {
        val work = group("Work")
        // Two links on separate lines; the names after # decode to File A and File B.
        val file = File.createTempFile("links", ".txt").apply {
            writeText("vless://b831381d-6324-4d53-ad4f-8cda48b30811@198.51.100.4:443#File%20A\nsocks5://203.0.113.9:1080#File%20B\n")
        }
        val scenario = launchProgram()
        awaitDelayed { shown("Work") }
        options(R.string.profiles_import_file)
        // The picker's answer carries a file URI of the temp file.
        answer(scenario, Intent().setData(Uri.fromFile(file)))
        awaitDelayed { shown("File A") && shown("File B") }
        assertEquals(listOf("File A", "File B"), SagerDatabase.proxyDao.getByGroup(work.id).map { it.displayName() })
    }

    @Test
    fun importsTheLinkOfAQrCodePicture() {
        val work = group("Work")
        // The link text is encoded as a 240 by 240 module matrix.
        val matrix = QRCodeWriter().encode("socks5://203.0.113.7:1080#From%20QR", BarcodeFormat.QR_CODE, 240, 240)
        val picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // Each set module becomes a black pixel and every other one white, giving a readable code.
        for (x in 0 until 240) for (y in 0 until 240) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val scenario = launchProgram()
        awaitDelayed { shown("Work") }
        options(R.string.profiles_scan_qr)
        // The result carries the bitmap under the "data" extra.
        answer(scenario, Intent().putExtra("data", picture))
        awaitDelayed { shown("From QR") }
        assertEquals("203.0.113.7", SagerDatabase.proxyDao.getByGroup(work.id).single().requireBean().serverAddress)
    }

    @Test
    fun orderByNameSortsTheShownGroup() {
        // Inserted as b2, c3, a1 with order 0, 1, 2, so sorting by name must move a1 to the top.
        val work = group("Work", "b2", "c3", "a1")
        launchProgram()
        awaitDelayed { shown("c3") }
        options(R.string.group_order)
        compose.onNodeWithText(app.getString(R.string.group_order_by_name)).performScrollTo().performClick()
        // The last node of a name is its card (the hero's pill names the selected profile too).
        fun top(name: String) = compose.onAllNodesWithText(name).fetchSemanticsNodes().last().boundsInRoot.top
        // Compares the top edges of the cards: a1 above b2, b2 above c3.
        awaitDelayed { top("a1") < top("b2") && top("b2") < top("c3") }
        // The chosen order is stored on the group itself.
        assertEquals(GroupOrder.BY_NAME, SagerDatabase.groupDao.getById(work.id).order)
    }

    @Test
    fun theEditorMenuMovesAProfileToAnotherGroupAndDeletesIt() {
        val work = group("Work", "a1")
        val home = group("Home", "h1")
        DataStore.selectedGroup = work.id
        val scenario = launchProgram()
        awaitDelayed { shown("a1") }
        val id = SagerDatabase.proxyDao.getByGroup(work.id).single().id
        openCardMenu(R.string.edit)
        startedActivity(scenario)
        // scenarios is not typed per activity, so the editor's scenario is cast to reach
        // ProfileSettingsActivity.
        @Suppress("UNCHECKED_CAST") val editor = scenarios.last() as ActivityScenario<ProfileSettingsActivity>
        fun tapInMenu(option: Int) {
            compose.onNodeWithContentDescription(app.getString(R.string.profile_menu)).performClick()
            // The option's view exists only once the sheet's dialog is up; waiting until it is
            // shown keeps the click below from hitting null.
            await { editor.let { s -> var v: View? = null; s.onActivity { v = menuView(it, option) }; v?.isShown == true } }
            editor.onActivity { menuView(it, option)!!.performClick() }
        }
        tapInMenu(R.id.action_move)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        awaitDelayed { SagerDatabase.proxyDao.getById(id).groupId == home.id }
        tapInMenu(R.id.action_delete)
        awaitDelayed { SagerDatabase.proxyDao.getById(id) == null }
        assertNull(SagerDatabase.proxyDao.getById(id))
        // a1 left again with its deletion, so Home still has only h1.
        assertEquals(listOf("h1"), SagerDatabase.proxyDao.getByGroup(home.id).map { it.displayName() })
    }

    @Test
    fun theGroupButtonOpensTheShownGroupsEditorWhoseMenuDeletesIt() {
        val work = group("Work", "a1")
        val scenario = launchProgram()
        awaitDelayed { shown("a1") }
        compose.onNodeWithContentDescription(app.getString(R.string.action_group_setting_1)).performClick()
        // The group editor receives the shown group's id in its "id" extra.
        assertEquals(work.id, startedActivity(scenario).getLongExtra("id", 0L))
        @Suppress("UNCHECKED_CAST") val editor = scenarios.last() as ActivityScenario<GroupSettingsActivity>
        compose.onNodeWithContentDescription(app.getString(R.string.group_menu)).performClick()
        fun delete(): View? {
            var view: View? = null
            // Stays null until the sheet is added under its tag and its dialog is created.
            editor.onActivity { view = (it.supportFragmentManager.findFragmentByTag(GroupSettingsMenuBottomSheet.TAG) as? DialogFragment)?.dialog?.findViewById(R.id.action_delete) }
            return view
        }
        await { delete()?.isShown == true }
        editor.onActivity { delete()!!.performClick() }
        awaitDelayed { SagerDatabase.groupDao.getById(work.id) == null }
        // Deleting the group also removed its profile.
        assertEquals(0L, SagerDatabase.proxyDao.countByGroup(work.id))
    }

    /**
     * Null while the menu sheet is not added or its dialog not yet built.
     */
    private fun menuView(activity: ProfileSettingsActivity, option: Int): View? =
        (activity.supportFragmentManager.findFragmentByTag(ProfileSettingsMenuBottomSheet.TAG) as? DialogFragment)
            ?.dialog?.findViewById(option)
}
