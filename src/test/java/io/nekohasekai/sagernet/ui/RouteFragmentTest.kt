/*
 * Tests for the route page and the activities it opens, run through ProgramTest. Each test seeds
 * rules with rule() or asset files, opens Route from the navigation sheet, acts on Compose nodes,
 * then checks rulesDao, DataStore flags, the files under filesDir/assets, or the intents that were
 * started. The rule editor, app list, profile picker and assets page are separate activities.
 * startedActivity launches the intent the page started, and requested plus answer replay a
 * for-result exchange: they launch the picker, close it once it has finished, and hand its result
 * to the editor's shadow. A local HTTP server started in @Before answers every path with text
 * naming that path, so downloaded files can be compared.
 */
package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.fmt.parseShareLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import top.eldevio.mikubox.ui.viewmodel.ProfilesViewModel
import top.uwu.mikubox.R
import java.io.File

/** The route page, reached from MainActivity's navigation sheet, with the rule editor and assets page it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouteFragmentTest : ProgramTest() {
    /**
     * Base URL of the local server; set anew before each test.
     */
    private lateinit var base: String

    @Before
    fun serveAssets() {
        // Removes any asset files left over, so the assets tests start with none; the first count
        // of 2 missing assets relies on this.
        File(app.filesDir, "assets").deleteRecursively()
        // The "/" context catches every request. For example, GET /geosite returns "rules of
        // /geosite", which the download test later reads from geosite.db.
        base = serve("/") { exchange -> "rules of ${exchange.requestURI.path}".toByteArray() }
    }

    /**
     * Stores an enabled rule at rulesDao.nextOrder(), so rules created one after another are
     * listed in that order; the outbound defaults to OUTBOUND_PROXY.
     */
    private fun rule(name: String, domains: String = "", ip: String = "", outbound: Long = RuleEntity.OUTBOUND_PROXY): RuleEntity {
        val rule = RuleEntity().apply {
            this.name = name
            this.domains = domains
            this.ip = ip
            this.outbound = outbound
            enabled = true
            userOrder = SagerDatabase.rulesDao.nextOrder()
        }
        // The id returned by the insert is copied back so tests can look the rule up again or
        // compare it with editor extras.
        rule.id = SagerDatabase.rulesDao.createRule(rule)
        return rule
    }

    /** Starts the program from the launcher, picks Route in the navigation sheet and waits for [firstRule]. */
    private fun openRoutePage(firstRule: String? = null): ActivityScenario<MainActivity> {
        val scenario = openPage(R.string.menu_route)
        // Waiting for a known rule's text makes sure the list has loaded before the test acts on
        // it.
        firstRule?.let { waitForText(it) }
        return scenario
    }

    /**
     * Names in allRules order, which the move, delete and reset tests compare against.
     */
    private fun names() = SagerDatabase.rulesDao.allRules().map { it.name }

    /** Checks that the editor finished itself on saving, then takes its window away so text found next is the page's. */
    private fun closeEditor() {
        // The editor is the last scenario, since startedActivity appended it. Taking it out of the
        // list means closeProgram will not close it a second time.
        val editor = scenarios.removeAt(scenarios.lastIndex)
        editor.onActivity { assertTrue(it.isFinishing) }
        editor.close()
    }

    @Test
    fun listsTheRulesWithWhatTheyMatchAndWhereTheyGoAndOpensTheDocs() {
        rule("Ads", domains = "geosite:category-ads", outbound = RuleEntity.OUTBOUND_BLOCK)
        rule("LAN", ip = "192.168.0.0/16", outbound = RuleEntity.OUTBOUND_DIRECT)
        val page = openRoutePage("Ads")
        // Block and Bypass are the labels for OUTBOUND_BLOCK and OUTBOUND_DIRECT. "2 / 2" counts
        // enabled rules against all rules: the switch test turns one of one off and expects "0 /
        // 1".
        listOf("geosite:category-ads", "Block", "LAN", "192.168.0.0/16", "Bypass", "2 / 2").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        // The docs button must start an ACTION_VIEW intent for the route documentation.
        compose.onNodeWithText(app.getString(R.string.route_docs)).performClick()
        page.onActivity {
            val intent = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://docs.example/route/", intent.dataString)
        }
    }

    @Test
    fun theSwitchStoresWhetherARuleIsEnabled() {
        val ads = rule("Ads", domains = "geosite:category-ads")
        openRoutePage("Ads")
        // With one rule there is exactly one toggleable node, its switch; onNode fails if more
        // than one node matches.
        compose.onNode(isToggleable()).performClick()
        // The store is updated asynchronously, so this waits for the disabled flag and then for
        // the counter to drop.
        await { !SagerDatabase.rulesDao.getById(ads.id).enabled }
        waitForText("0 / 1")
    }

    @Test
    fun movingARuleDownSwapsItsPlaceWithTheNext() {
        rule("First", domains = "a.example")
        rule("Second", domains = "b.example")
        openRoutePage("First")
        // Index 0 is the first card's button, because cards follow userOrder.
        compose.onAllNodesWithContentDescription("Move Down")[0].performClick()
        await { names() == listOf("Second", "First") }
    }

    @Test
    fun deletingARuleAsksFirstAndRemovesIt() {
        val ads = rule("Ads", domains = "geosite:category-ads")
        rule("LAN", ip = "192.168.0.0/16")
        openRoutePage("Ads")
        compose.onAllNodesWithContentDescription(app.getString(R.string.delete))[0].performClick()
        // The confirm button has the same label as the card's delete icon; clickInDialog only
        // matches nodes inside a dialog, so only the confirm button is tapped.
        clickInDialog(app.getString(R.string.delete))
        await { count("Ads") == 0 }
        assertNull(SagerDatabase.rulesDao.getById(ads.id))
        assertEquals(listOf("LAN"), names())
    }

    @Test
    fun aRuleCreatedInTheEditorIsStoredLastAndListed() {
        rule("Ads", domains = "geosite:category-ads")
        val page = openRoutePage("Ads")
        compose.onNodeWithContentDescription(app.getString(R.string.route_create)).performClick()
        // Without an "id" extra the editor opens in create mode.
        assertFalse(startedActivity(page).hasExtra("id"))

        compose.onNodeWithText(app.getString(R.string.route_name)).performTextInput("Video")
        // With a name but no match condition, Save stays disabled.
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().assertIsNotEnabled()
        compose.onNodeWithText(app.getString(R.string.route_domains)).performTextInput("domain:video.example")
        // Choosing Bypass stores OUTBOUND_DIRECT, as checked below.
        compose.onNodeWithText(app.getString(R.string.route_bypass)).performScrollTo().performClick()
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().performClick()

        closeEditor()
        waitForText("Video")
        // A new rule is stored after the existing Ads, so it is the last one.
        val stored = SagerDatabase.rulesDao.allRules().last()
        assertEquals(listOf("Video", "domain:video.example"), listOf(stored.name, stored.domains))
        assertEquals(RuleEntity.OUTBOUND_DIRECT, stored.outbound)
        assertTrue(stored.enabled)
    }

    @Test
    fun theEditPillOpensTheEditorOnThatRuleAndSavingRenamesIt() {
        val ads = rule("Ads", domains = "geosite:category-ads")
        val page = openRoutePage("Ads")
        compose.onNodeWithText(app.getString(R.string.edit)).performClick()
        // The editor receives the rule's id; the default of 0 would fail this check.
        assertEquals(ads.id, startedActivity(page).getLongExtra("id", 0L))

        compose.onNodeWithText(app.getString(R.string.route_name)).performTextClearance()
        compose.onNodeWithText(app.getString(R.string.route_name)).performTextInput("Adverts")
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().performClick()
        closeEditor()
        waitForText("Adverts")
        assertEquals(listOf("Adverts"), names())
    }

    @Test
    fun tappingARuleCardOpensTheEditorOnThatRule() {
        val ads = rule("Ads", domains = "geosite:category-ads")
        val page = openRoutePage("Ads")
        compose.onNodeWithText("geosite:category-ads").performClick()
        assertEquals(ads.id, startedActivity(page).getLongExtra("id", 0L))
        waitForText(app.getString(R.string.route_edit))
    }

    /** Hands what [picker] finished with back to [editor], which asked for it with [request]. */
    private fun answer(editor: ActivityScenario<*>, request: Intent, picker: ActivityScenario<*>) {
        // ActivityScenario.getResult waits until the picker has finished, so the picker must have
        // finished before this is called. The picker is also taken out of the list so it is not
        // closed twice.
        val result = picker.result
        scenarios.remove(picker)
        picker.close()
        // The result is delivered to the editor as the reply to the intent it started for a
        // result.
        editor.onActivity { shadowOf(it).receiveResult(request, result.resultCode, result.resultData) }
    }

    /** The intent [editor] started last for a result. */
    private fun requested(editor: ActivityScenario<*>): Intent {
        var intent: Intent? = null
        // Reading nextStartedActivityForResult consumes that record, so each request is read only
        // once.
        editor.onActivity { intent = shadowOf(it).nextStartedActivityForResult.intent }
        return intent!!
    }

    @Test
    fun aRuleSendsItsAppsToAProfilePickedInTheEditor() {
        val group = ProxyGroup().apply { name = "Main" }
        group.id = SagerDatabase.groupDao.createGroup(group)
        val tokyo = ProxyEntity(group.id, parseShareLink("socks5://203.0.113.7:1080#Tokyo")).apply {
            id = SagerDatabase.proxyDao.insert(this)
        }
        DataStore.selectedGroup = group.id
        // Installs a package with a label so the app list has an entry "Video app" to pick.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.video"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.video"; nonLocalizedLabel = "Video app"; uid = 10201 }
        })
        val page = openRoutePage()
        compose.onNodeWithContentDescription(app.getString(R.string.route_create)).performClick()
        startedActivity(page)
        // startedActivity appended the editor, so it is the last scenario.
        val editor = scenarios.last()
        compose.onNodeWithText(app.getString(R.string.route_name)).performTextInput("Video")

        // route_apps_none is the label of the apps row while no app is chosen; tapping it starts
        // the app list for a result.
        compose.onNodeWithText(app.getString(R.string.route_apps_none)).performScrollTo().performClick()
        val appsRequest = requested(editor)
        assertEquals(AppListActivity::class.java.name, appsRequest.component!!.className)
        val apps = ActivityScenario.launchActivityForResult<Activity>(appsRequest).also { scenarios += it }
        waitForText("Video app")
        compose.onNodeWithText("Video app").performClick()
        // Tapping an app does not close the list in this test, so it is finished here so that its
        // result can be read.
        apps.onActivity { it.finish() }
        answer(editor, appsRequest, apps)
        // Once the result arrives, the editor shows the chosen package name.
        waitForText("com.example.video")

        compose.onNodeWithText(app.getString(R.string.route_profile)).performScrollTo().performClick()
        val profileRequest = requested(editor)
        val profiles = ActivityScenario.launchActivityForResult<Activity>(profileRequest).also { scenarios += it }
        awaitDelayed { shown("Tokyo") }
        // The last node with the text "Tokyo" is tapped, since more than one may show it.
        compose.onAllNodesWithText("Tokyo").onLast().performClick()
        answer(editor, profileRequest, profiles)
        waitForText("Tokyo")
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().performClick()

        closeEditor()
        waitForText("com.example.video")
        compose.onNodeWithText("Tokyo").assertExists()
        val stored = SagerDatabase.rulesDao.allRules().single()
        assertEquals(listOf("Video", "com.example.video"), listOf(stored.name, stored.packages))
        // The rule's outbound holds the picked profile's id.
        assertEquals(tokyo.id, stored.outbound)
    }

    @Test
    fun theProfilePickerMarksTheRulesProfileNotTheConnections() {
        val group = ProxyGroup().apply { name = "Main" }
        group.id = SagerDatabase.groupDao.createGroup(group)
        val (tokyo, osaka) = listOf("Tokyo", "Osaka").map { name ->
            ProxyEntity(group.id, parseShareLink("socks5://203.0.113.7:1080#$name")).apply { id = SagerDatabase.proxyDao.insert(this) }
        }
        DataStore.selectedGroup = group.id
        // The connection's profile is Tokyo while the rule points at Osaka, so the two choices can
        // be told apart.
        DataStore.selectedProxy = tokyo.id
        rule("Video", domains = "example.org", outbound = osaka.id)
        val page = openRoutePage("Video")
        compose.onNodeWithText("example.org").performClick()
        startedActivity(page)
        val editor = scenarios.last()
        // The editor's profile row shows Osaka; tapping it starts the picker for a result.
        compose.onAllNodesWithText("Osaka").onLast().performScrollTo().performClick()
        val picker = ActivityScenario.launchActivityForResult<Activity>(requested(editor)).also { scenarios += it }
        awaitDelayed { shown("Tokyo") }
        picker.onActivity {
            // Reads the state of the picker's list fragment. Its selected profile must be the
            // rule's Osaka, not DataStore.selectedProxy.
            val list = (it as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_holder)!!
            assertEquals(osaka.id, ViewModelProvider(list)[ProfilesViewModel::class.java].uiState.value.selectedProxyId)
        }
    }

    @Test
    fun resettingTheRulesEmptiesTheTableAfterConfirming() {
        rule("Ads", domains = "geosite:category-ads")
        rule("LAN", ip = "192.168.0.0/16")
        // Set to true so the test can check that the reset clears it.
        DataStore.rulesFirstCreate = true
        openRoutePage("Ads")
        compose.onNodeWithContentDescription(app.getString(R.string.route_clear_title)).performClick()
        // The reset confirm button is labelled common_clear.
        clickInDialog(app.getString(R.string.common_clear))
        await { count("Ads") == 0 && count("LAN") == 0 }
        assertEquals(emptyList<String>(), names())
        assertFalse(DataStore.rulesFirstCreate)
    }

    @Test
    fun theAssetsPageDownloadsTheRuleFilesAndImportsAPickedOne() {
        // Both download addresses point at the local server.
        DataStore.rulesGeositeUrl = "$base/geosite"
        DataStore.rulesGeoipUrl = "$base/geoip"
        val page = openRoutePage()
        compose.onNodeWithText(app.getString(R.string.route_assets)).performClick()
        startedActivity(page)
        val assets = scenarios.last()
        // At first both geosite.db and geoip.db are missing.
        assertEquals(2, count(app.getString(R.string.route_asset_missing)))

        compose.onNodeWithContentDescription(app.getString(R.string.route_assets_update)).performClick()
        waitForText(app.getString(R.string.route_assets_updated))
        val dir = File(app.filesDir, "assets")
        // Each file holds the body served for its own path.
        assertEquals("rules of /geosite", File(dir, "geosite.db").readText())
        assertEquals("rules of /geoip", File(dir, "geoip.db").readText())
        assertEquals(0, count(app.getString(R.string.route_asset_missing)))

        // The chosen file is returned as a file URI in a RESULT_OK reply to the import request, in
        // place of a document picker's answer.
        val picked = File(app.cacheDir, "custom.srs").apply { writeText("custom rules") }
        compose.onNodeWithContentDescription(app.getString(R.string.route_asset_import)).performClick()
        assets.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        waitForText(app.getString(R.string.route_asset_import_done, "custom.srs"))
        // The imported file keeps its own name in the assets directory.
        assertEquals("custom rules", File(dir, "custom.srs").readText())
        compose.onNodeWithText(app.getString(R.string.route_asset_imported)).assertExists()
    }

    @Test
    fun tappingAnAssetRenamesItAndATakenNameIsRefused() {
        val dir = File(app.filesDir, "assets").apply { mkdirs() }
        File(dir, "custom.srs").writeText("custom rules")
        File(dir, "other.srs").writeText("other rules")
        val page = openRoutePage()
        compose.onNodeWithText(app.getString(R.string.route_assets)).performClick()
        startedActivity(page)
        compose.onNodeWithText("custom.srs").performClick()
        // The rename dialog's only text field.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("video.srs")
        // clickInDialog also waits for the dialog to close, so the rename has been applied before
        // the message is checked.
        clickInDialog(app.getString(R.string.common_ok))
        waitForText(app.getString(R.string.route_asset_renamed, "custom.srs", "video.srs"))
        assertEquals("custom rules", File(dir, "video.srs").readText())
        assertFalse(File(dir, "custom.srs").exists())

        compose.onNodeWithText("video.srs").performClick()
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("other.srs")
        // The error dialog that follows has an OK button too, so this OK is tapped just once.
        compose.onNode(hasText(app.getString(R.string.common_ok)) and hasAnyAncestor(isDialog())).performClick()
        // The rename to a name that is already taken is refused: other.srs keeps its content and
        // video.srs stays in place.
        waitForText(app.getString(R.string.route_asset_rename_failed, "video.srs", "other.srs"))
        assertEquals("other rules", File(dir, "other.srs").readText())
        assertTrue(File(dir, "video.srs").isFile)
    }

    @Test
    fun anAssetWithoutADownloadAddressShowsAnErrorAndKeepsTheOthers() {
        // Only geosite has an address, so geoip.db has nothing to download from.
        DataStore.rulesGeositeUrl = "$base/geosite"
        val page = openRoutePage()
        compose.onNodeWithText(app.getString(R.string.route_assets)).performClick()
        startedActivity(page)
        compose.onNodeWithContentDescription(app.getString(R.string.route_assets_update)).performClick()
        waitForText(app.getString(R.string.route_asset_no_url, "geoip.db"))
        clickInDialog(app.getString(R.string.common_ok))
        // After OK the error message must be gone.
        await { count(app.getString(R.string.route_asset_no_url, "geoip.db")) == 0 }
        assertTrue(File(app.filesDir, "assets/geosite.db").isFile)
        // geosite.db was still downloaded, so only geoip.db counts as missing.
        assertEquals(1, count(app.getString(R.string.route_asset_missing)))
    }
}
