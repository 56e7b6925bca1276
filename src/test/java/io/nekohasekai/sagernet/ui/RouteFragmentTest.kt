package io.nekohasekai.sagernet.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.RuleEntity
import io.nekohasekai.sagernet.database.SagerDatabase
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
import top.uwu.mikubox.R
import java.io.File

/** The route page, reached from MainActivity's navigation sheet, with the rule editor and assets page it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouteFragmentTest : ProgramTest() {
    private lateinit var base: String

    @Before
    fun serveAssets() {
        File(app.filesDir, "assets").deleteRecursively()
        base = serve("/") { exchange -> "rules of ${exchange.requestURI.path}".toByteArray() }
    }

    private fun rule(name: String, domains: String = "", ip: String = "", outbound: Long = RuleEntity.OUTBOUND_PROXY): RuleEntity {
        val rule = RuleEntity().apply {
            this.name = name
            this.domains = domains
            this.ip = ip
            this.outbound = outbound
            enabled = true
            userOrder = SagerDatabase.rulesDao.nextOrder()
        }
        rule.id = SagerDatabase.rulesDao.createRule(rule)
        return rule
    }

    /** Starts the program from the launcher, picks Route in the navigation sheet and waits for [firstRule]. */
    private fun openRoutePage(firstRule: String? = null): ActivityScenario<MainActivity> {
        val scenario = openPage(R.string.menu_route)
        firstRule?.let { waitForText(it) }
        return scenario
    }

    private fun names() = SagerDatabase.rulesDao.allRules().map { it.name }

    /** Checks that the editor finished itself on saving, then takes its window away so text found next is the page's. */
    private fun closeEditor() {
        val editor = scenarios.removeAt(scenarios.lastIndex)
        editor.onActivity { assertTrue(it.isFinishing) }
        editor.close()
    }

    @Test
    fun listsTheRulesWithWhatTheyMatchAndWhereTheyGoAndOpensTheDocs() {
        rule("Ads", domains = "geosite:category-ads", outbound = RuleEntity.OUTBOUND_BLOCK)
        rule("LAN", ip = "192.168.0.0/16", outbound = RuleEntity.OUTBOUND_DIRECT)
        val page = openRoutePage("Ads")
        listOf("geosite:category-ads", "Block", "LAN", "192.168.0.0/16", "Bypass", "2 / 2").forEach {
            compose.onNodeWithText(it).assertExists()
        }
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
        compose.onNode(isToggleable()).performClick()
        await { !SagerDatabase.rulesDao.getById(ads.id).enabled }
        waitForText("0 / 1")
    }

    @Test
    fun movingARuleDownSwapsItsPlaceWithTheNext() {
        rule("First", domains = "a.example")
        rule("Second", domains = "b.example")
        openRoutePage("First")
        compose.onAllNodesWithContentDescription("Move Down")[0].performClick()
        await { names() == listOf("Second", "First") }
    }

    @Test
    fun deletingARuleAsksFirstAndRemovesIt() {
        val ads = rule("Ads", domains = "geosite:category-ads")
        rule("LAN", ip = "192.168.0.0/16")
        openRoutePage("Ads")
        compose.onAllNodesWithContentDescription(app.getString(R.string.delete))[0].performClick()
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
        assertFalse(startedActivity(page).hasExtra("id"))

        compose.onNodeWithText(app.getString(R.string.route_name)).performTextInput("Video")
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().assertIsNotEnabled()
        compose.onNodeWithText(app.getString(R.string.route_domains)).performTextInput("domain:video.example")
        compose.onNodeWithText(app.getString(R.string.route_bypass)).performScrollTo().performClick()
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().performClick()

        closeEditor()
        waitForText("Video")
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
        assertEquals(ads.id, startedActivity(page).getLongExtra("id", 0L))

        compose.onNodeWithText(app.getString(R.string.route_name)).performTextClearance()
        compose.onNodeWithText(app.getString(R.string.route_name)).performTextInput("Adverts")
        compose.onNodeWithText(app.getString(R.string.route_save)).performScrollTo().performClick()
        closeEditor()
        waitForText("Adverts")
        assertEquals(listOf("Adverts"), names())
    }

    @Test
    fun resettingTheRulesEmptiesTheTableAfterConfirming() {
        rule("Ads", domains = "geosite:category-ads")
        rule("LAN", ip = "192.168.0.0/16")
        DataStore.rulesFirstCreate = true
        openRoutePage("Ads")
        compose.onNodeWithContentDescription(app.getString(R.string.route_clear_title)).performClick()
        clickInDialog(app.getString(R.string.common_clear))
        await { count("Ads") == 0 && count("LAN") == 0 }
        assertEquals(emptyList<String>(), names())
        assertFalse(DataStore.rulesFirstCreate)
    }

    @Test
    fun theAssetsPageDownloadsTheRuleFilesAndImportsAPickedOne() {
        DataStore.rulesGeositeUrl = "$base/geosite"
        DataStore.rulesGeoipUrl = "$base/geoip"
        val page = openRoutePage()
        compose.onNodeWithText(app.getString(R.string.route_assets)).performClick()
        startedActivity(page)
        val assets = scenarios.last()
        assertEquals(2, count(app.getString(R.string.route_asset_missing)))

        compose.onNodeWithContentDescription(app.getString(R.string.route_assets_update)).performClick()
        waitForText(app.getString(R.string.route_assets_updated))
        val dir = File(app.filesDir, "assets")
        assertEquals("rules of /geosite", File(dir, "geosite.db").readText())
        assertEquals("rules of /geoip", File(dir, "geoip.db").readText())
        assertEquals(0, count(app.getString(R.string.route_asset_missing)))

        val picked = File(app.cacheDir, "custom.srs").apply { writeText("custom rules") }
        compose.onNodeWithContentDescription(app.getString(R.string.route_asset_import)).performClick()
        assets.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        waitForText(app.getString(R.string.route_asset_import_done, "custom.srs"))
        assertEquals("custom rules", File(dir, "custom.srs").readText())
        compose.onNodeWithText(app.getString(R.string.route_asset_imported)).assertExists()
    }

    @Test
    fun anAssetWithoutADownloadAddressShowsAnErrorAndKeepsTheOthers() {
        DataStore.rulesGeositeUrl = "$base/geosite"
        val page = openRoutePage()
        compose.onNodeWithText(app.getString(R.string.route_assets)).performClick()
        startedActivity(page)
        compose.onNodeWithContentDescription(app.getString(R.string.route_assets_update)).performClick()
        waitForText(app.getString(R.string.route_asset_no_url, "geoip.db"))
        clickInDialog(app.getString(R.string.common_ok))
        await { count(app.getString(R.string.route_asset_no_url, "geoip.db")) == 0 }
        assertTrue(File(app.filesDir, "assets/geosite.db").isFile)
        assertEquals(1, count(app.getString(R.string.route_asset_missing)))
    }
}
