/*
 * Checks the groups page and the group editor end to end. Each test stores groups with group(),
 * opens the page through the navigation sheet, and acts on cards, their sheets and dialogs.
 * Results are read back from groupDao, proxyDao, the clipboard, toasts, snackbars or started
 * activities. A local HTTP endpoint set up before every test serves the lines in served, so
 * subscription updates fetch real share links. A test can change what the next fetch returns by
 * reassigning served. Waits go through await, awaitCard and waitForText, because database work and
 * the page's refresh finish after the click.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.SubscriptionBean
import io.nekohasekai.sagernet.fmt.parseShareLink
import io.nekohasekai.sagernet.fmt.toUniversalLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import top.uwu.mikubox.R
import java.io.File

/** The groups page, reached from MainActivity's navigation sheet, and the group editor it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupFragmentTest : ProgramTest() {
    /**
     * These are two share links of different protocols. group() seeds profiles from the head of
     * this list, and the subscription endpoint serves them.
     */
    private val links = listOf("socks5://203.0.113.9:1080#Node%20A", "trojan://secret@198.51.100.7:443?security=tls&sni=example.org#Node%20B")
    /**
     * This is read on each request, so reassigning it changes what the next subscription update
     * receives.
     */
    private var served = links
    private lateinit var subscriptionUrl: String

    @Before
    fun serveSubscription() {
        // serve gives the base address, and /sub is appended to form the link that subscription
        // groups are pointed at.
        subscriptionUrl = serve("/sub") { served.joinToString("\n").toByteArray() } + "/sub"
    }

    private fun group(name: String, type: Int = GroupType.BASIC, profiles: Int = 0): ProxyGroup {
        val group = ProxyGroup().apply {
            this.name = name
            this.type = type
            // Subscription groups get a placeholder link. Tests that update one replace it with a
            // served URL and store the group again.
            if (type == GroupType.SUBSCRIPTION) subscription = SubscriptionBean().apply { link = "https://example.org/$name" }
            // nextOrder places each new group after the existing ones, so groups keep their
            // creation order.
            userOrder = SagerDatabase.groupDao.nextOrder()
        }
        group.id = SagerDatabase.groupDao.createGroup(group)
        // Seeds the first profiles entries of links, so at most two profiles are added. A count of
        // 0 leaves the group empty.
        links.take(profiles).forEach { SagerDatabase.proxyDao.insert(ProxyEntity(group.id, parseShareLink(it))) }
        return group
    }

    private fun openGroupsPage() = openPage(R.string.menu_group)

    /**
     * The node-count text that a card or the hero shows for count profiles.
     */
    private fun nodes(count: Int) = app.getString(R.string.sub_summary_nodes, count)

    /** Waits for the card of the group [name] showing [nodeCount] nodes. */
    private fun awaitCard(name: String, nodeCount: Int) =
        await { compose.onAllNodes(hasText(name) and hasText(nodes(nodeCount))).fetchSemanticsNodes().size == 1 }

    private fun clipboardText() = SagerNet.clipboard.primaryClip?.getItemAt(0)?.text?.toString()

    /** The picture shown in [view] or its descendants. */
    private fun findBitmap(view: View): Bitmap? = when (view) {
        is ImageView -> (view.drawable as? BitmapDrawable)?.bitmap
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findBitmap(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun listsGroupsWithNodeCountsAndDeletesOneAfterConfirming() {
        group("Work", profiles = 2)
        val spare = group("Spare", profiles = 1)
        openGroupsPage()
        waitForText("Work")
        // The total of 3 is Work's 2 plus Spare's 1.
        compose.onNodeWithText(nodes(3)).assertExists() // the hero's total
        compose.onNodeWithText(nodes(2)).assertExists()
        compose.onNodeWithText(nodes(1)).assertExists()

        openSheet("Spare")
        // Delete asks first, and the dialog's button with the same label confirms it.
        sheetRow(R.string.sub_delete)
        clickInDialog(app.getString(R.string.sub_delete))
        await { count("Spare") == 0 }
        assertEquals(null, SagerDatabase.groupDao.getById(spare.id))
        // The group's profiles are removed along with the group.
        assertEquals(0L, SagerDatabase.proxyDao.countByGroup(spare.id))
        assertEquals(2, count(nodes(2))) // the hero's total and the card of Work
    }

    @Test
    fun aSubscriptionCreatedInTheEditorIsFilledFromItsLinkAndUpdatedAgainFromItsSheet() {
        val page = openGroupsPage()
        // The add label appears more than once. Index 0 is the one that opens the add dialog,
        // whose button with the same label then starts the editor.
        compose.onAllNodesWithText(app.getString(R.string.sub_add_button))[0].performClick()
        clickInDialog(app.getString(R.string.sub_add_button))
        // Id 0 means the editor starts on a new group.
        assertEquals(0L, startedActivity(page).getLongExtra("id", 0L))

        compose.onNodeWithText(app.getString(R.string.group_name)).performTextInput("Provider")
        compose.onNodeWithText("https://").assertExists() // the add dialog prefills a subscription's link
        compose.onNodeWithText(app.getString(R.string.group_subscription_link)).performTextClearance()
        compose.onNodeWithText(app.getString(R.string.group_subscription_link))
            .performTextInput(subscriptionUrl)
        compose.onNodeWithText(app.getString(R.string.group_save)).performScrollTo().performClick()

        awaitCard("Provider", 2)
        // The only group other than the ungrouped one must be the one saved from the editor.
        val stored = SagerDatabase.groupDao.allGroups().single { !it.ungrouped }
        assertEquals(GroupType.SUBSCRIPTION, stored.type)
        // Profiles come back from the fetch in the served order, compared by display name.
        assertEquals(links.map { parseShareLink(it).displayName() },
            SagerDatabase.proxyDao.getByGroup(stored.id).map { it.displayName() })

        // The next fetch serves only the first link, so refreshing from the card's sheet must drop
        // the count from 2 to 1.
        served = links.take(1)
        compose.onNode(hasText("Provider") and hasText(nodes(2))).performClick()
        compose.onNodeWithText(app.getString(R.string.sub_refresh)).performClick()
        awaitCard("Provider", 1)
    }

    @Test
    fun theEditChipOpensTheEditorOnThatGroupAndSavingRenamesIt() {
        val work = group("Work", profiles = 1)
        val page = openGroupsPage()
        waitForText("Work")
        // Work is the only group, so its card holds the only edit chip.
        compose.onNodeWithText(app.getString(R.string.sub_dialog_edit)).performClick()
        // The editor is started with the group's id.
        assertEquals(work.id, startedActivity(page).getLongExtra("id", 0L))

        compose.onNodeWithText(app.getString(R.string.group_name)).performTextClearance()
        compose.onNodeWithText(app.getString(R.string.group_name)).performTextInput("Home")
        compose.onNodeWithText(app.getString(R.string.group_save)).performScrollTo().performClick()
        awaitCard("Home", 1)
        assertEquals("Home", SagerDatabase.groupDao.getById(work.id).name)
        // Saving an existing group must not add another one.
        assertEquals(listOf(work.id), SagerDatabase.groupDao.allGroups().filter { !it.ungrouped }.map { it.id })
    }

    @Test
    fun copyingASubscriptionPutsItsUniversalLinkOnTheClipboard() {
        val provider = group("Provider", GroupType.SUBSCRIPTION, profiles = 1)
        openGroupsPage()
        waitForText("Provider")
        compose.onNodeWithContentDescription(app.getString(R.string.sub_copy)).performClick()
        // The copy button must put exactly the group's universal link on the clipboard.
        assertEquals(provider.toUniversalLink(), clipboardText())
    }

    @Test
    fun sharingASubscriptionShowsItsUniversalLinkAsAQrCode() {
        val provider = group("Provider", GroupType.SUBSCRIPTION, profiles = 1)
        openGroupsPage()
        waitForText("Provider")
        compose.onNodeWithContentDescription(app.getString(R.string.sub_share)).performClick()
        // The QR dialog may not be showing right after the click, hence the wait.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog is titled with the group name.
        assertEquals("Provider", window.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val bitmap = findBitmap(window)!!
        // Copies the bitmap's ARGB pixels row by row, which is the layout RGBLuminanceSource
        // reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // Decoding the image back with ZXing must yield the universal link.
        assertEquals(provider.toUniversalLink(), QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun exportingAGroupPutsItsProfileLinksOnTheClipboardOnePerLine() {
        val work = group("Work", profiles = 2)
        openGroupsPage()
        waitForText("Work")
        compose.onNodeWithText("Work").performClick()
        compose.onNodeWithText(app.getString(R.string.sub_export)).performClick()
        // Each stored profile's standard link, joined with newlines, in the order getByGroup
        // returns them.
        val expected = SagerDatabase.proxyDao.getByGroup(work.id).joinToString("\n") { it.toStdLink(true) }
        await { clipboardText() == expected }
        // Two lines confirm that both profiles were exported.
        assertEquals(2, expected.lines().size)
    }

    private fun openSheet(name: String) {
        waitForText(name)
        compose.onNodeWithText(name).performClick()
    }

    /**
     * Sheet rows can sit below the visible part of the sheet, so each one is scrolled into view
     * before the click.
     */
    private fun sheetRow(@StringRes label: Int) = compose.onNodeWithText(app.getString(label)).performScrollTo().performClick()

    /**
     * Group names in the order allGroups returns them, leaving out the ungrouped group.
     */
    private fun names() = SagerDatabase.groupDao.allGroups().filter { !it.ungrouped }.map { it.name }

    @Test
    fun openingAGroupsNodesShowsTheProfilesPageOnThatGroup() {
        val work = group("Work", profiles = 2)
        val spare = group("Spare", profiles = 1)
        // Work is selected first so that the switch to Spare can be observed.
        DataStore.selectedGroup = work.id
        val page = openGroupsPage()
        openSheet("Spare")
        sheetRow(R.string.group_open_nodes)
        await { shown("Node A") }
        assertEquals(spare.id, DataStore.selectedGroup)
        assertEquals(0, count("Node B")) // only in Work
        // The profiles page fragment must actually be visible, not just the selection switched.
        page.onActivity { assertTrue(it.supportFragmentManager.fragments.any { f -> f is ConfigurationFragment && f.isVisible }) }
    }

    @Test
    fun aGroupMovesDownAndBackUpFromItsSheet() {
        group("Work")
        group("Spare")
        openGroupsPage()
        openSheet("Work")
        sheetRow(R.string.group_move_down)
        // Besides the new stored order, waits until a move-up row is shown before tapping it.
        await { names() == listOf("Spare", "Work") && shown(app.getString(R.string.group_move_up)) }
        sheetRow(R.string.group_move_up)
        await { names() == listOf("Work", "Spare") }
    }

    @Test
    fun updateAllFetchesEverySubscriptionAfterConfirming() {
        listOf("One", "Two").forEach { name ->
            group(name, GroupType.SUBSCRIPTION).apply { subscription!!.link = subscriptionUrl; SagerDatabase.groupDao.updateGroup(this) }
        }
        openGroupsPage()
        waitForText("Two")
        compose.onNodeWithContentDescription(app.getString(R.string.update_all_subscription)).performClick()
        // Update all asks first, and the Update button confirms it.
        clickInDialog(app.getString(R.string.update))
        awaitCard("One", 2)
        awaitCard("Two", 2)
    }

    @Test
    fun aSubscriptionShowsTheQuotaItsServerSends() {
        // The expiry is ten days ahead minus a minute, in epoch seconds, and the page is expected
        // to show 10 days left.
        val expire = System.currentTimeMillis() / 1000 + 10 * 86400 - 60
        val url = serve("/quota") { exchange ->
            exchange.responseHeaders.add("subscription-userinfo", "upload=536870912; download=536870912; total=4294967296; expire=$expire")
            links.joinToString("\n").toByteArray()
        }
        group("Provider", GroupType.SUBSCRIPTION).apply { subscription!!.link = "$url/quota"; SagerDatabase.groupDao.updateGroup(this) }
        openGroupsPage()
        openSheet("Provider")
        sheetRow(R.string.sub_refresh)
        waitForText("1.00 GB / 4.00 GB")
        compose.onNodeWithText("${app.getString(R.string.sub_days_left, 10)} · 25%").assertExists()
    }

    @Test
    fun anUpdateTheUserStartsSaysWhyItFailed() {
        // This is the same server with a path it does not serve, so the update receives a 404.
        val gone = subscriptionUrl.removeSuffix("/sub") + "/gone"
        group("Provider", GroupType.SUBSCRIPTION).apply { subscription!!.link = gone; SagerDatabase.groupDao.updateGroup(this) }
        openGroupsPage()
        openSheet("Provider")
        sheetRow(R.string.sub_refresh)
        // The toast must name the HTTP status and the URL that failed.
        await { ShadowToast.getTextOfLatestToast() == "HTTP 404 from $gone" }
    }

    @Test
    fun exportingAGroupToAFileWritesItsProfileLinksOnePerLine() {
        val work = group("Work", profiles = 2)
        val page = openGroupsPage()
        openSheet("Work")
        sheetRow(R.string.action_export_file)
        val file = File.createTempFile("profiles", ".txt")
        page.onActivity {
            // Export starts a request for an activity result. The test reads that request and
            // answers with a temp file's Uri, as if the user had chosen it.
            val started = shadowOf(it).nextStartedActivityForResult
            // The suggested file name is built from the group name.
            assertEquals("profiles_Work.txt", started.intent.getStringExtra(Intent.EXTRA_TITLE))
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        await { snackbarText(page) == app.getString(R.string.action_export_msg) }
        val expected = SagerDatabase.proxyDao.getByGroup(work.id).map { it.toStdLink(true) }
        // The file is compared by display name against the seeded links and line by line against
        // the stored standard links.
        assertEquals(links.map { parseShareLink(it).displayName() }, file.readLines().map { parseShareLink(it).displayName() })
        assertEquals(expected, file.readLines())
    }

    @Test
    fun clearingAGroupRemovesItsProfilesOnlyAfterConfirming() {
        val work = group("Work", profiles = 2)
        openGroupsPage()
        openSheet("Work")
        sheetRow(R.string.group_clear)
        // Choosing later dismisses the confirmation without clearing anything.
        clickInDialog(app.getString(R.string.common_later))
        assertEquals(2L, SagerDatabase.proxyDao.countByGroup(work.id))
        openSheet("Work")
        sheetRow(R.string.group_clear)
        clickInDialog(app.getString(R.string.group_clear))
        // Confirming empties the group but keeps the group itself.
        awaitCard("Work", 0)
        assertEquals(listOf("Work"), names())
    }
}
