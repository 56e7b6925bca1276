/*
 * Checks two kinds of main-screen actions against the database: the quick subscription update
 * button and the cleanup cards of the profiles page's more menu. Groups and socks profiles are
 * written straight through the DAOs before the program launches, and a local server serves a
 * two-line subscription. Each test taps through the UI, then waits for both the shown names and
 * the stored rows.
 */
package io.nekohasekai.sagernet.ui

import androidx.annotation.StringRes
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.SubscriptionBean
import io.nekohasekai.sagernet.fmt.parseShareLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import top.uwu.mikubox.R

/**
 * The main screen's actions, from MainActivity: the quick subscription update and the main-action
 * cards of the profiles page's more menu (the connection tests are in ConnectionTestTest).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActionsTest : ProgramTest() {
    private lateinit var base: String

    @Before
    fun serveSubscription() {
        // Each line is a socks share link; the fragment after # becomes the profile name, Node A
        // or Node B.
        base = serve("/sub") { "socks5://203.0.113.9:1080#Node%20A\nsocks5://203.0.113.10:1080#Node%20B".toByteArray() }
    }

    /** A group of socks profiles named [names]; [link] makes it a subscription. */
    private fun group(name: String, vararg names: String, link: String? = null): ProxyGroup {
        // Without [link] the group keeps the default type, which the quick update turns down.
        val group = ProxyGroup().apply {
            this.name = name
            if (link != null) {
                type = GroupType.SUBSCRIPTION
                subscription = SubscriptionBean().apply { this.link = link }
            }
        }
        group.id = SagerDatabase.groupDao.createGroup(group)
        // Profile i gets server 203.0.113.(i+1) and userOrder i, so names "a1", "a2", "a3" become
        // .1, .2, .3 with order 0, 1, 2.
        names.forEachIndexed { i, n ->
            SagerDatabase.proxyDao.insert(ProxyEntity(group.id, parseShareLink("socks5://203.0.113.${i + 1}:1080#$n")).apply { userOrder = i.toLong() })
        }
        return group
    }

    private fun openMoreMenuAndTap(@StringRes label: Int) {
        compose.onNodeWithContentDescription(app.getString(R.string.profiles_more)).performClick()
        compose.onNodeWithText(app.getString(label)).performScrollTo().performClick()
    }

    @Test
    fun quickSubUpdateFillsTheShownSubscriptionAndSaysWhenTheGroupIsNone() {
        val plain = group("Plain", "p1")
        val sub = group("Provider", link = "$base/sub")
        DataStore.selectedGroup = plain.id
        val scenario = launchProgram()
        awaitDelayed { shown("p1") }
        scenario.onActivity { it.binding.btnQuickSubUpdate.performClick() }
        // The selected group has no subscription, so the update only reports that in a snackbar.
        awaitDelayed { snackbarText(scenario) == app.getString(R.string.main_group_not_subscription) }

        compose.onNodeWithText("Provider").performClick()
        scenario.onActivity { it.binding.btnQuickSubUpdate.performClick() }
        awaitDelayed { shown("Node A") && shown("Node B") }
        assertEquals(listOf("Node A", "Node B"), SagerDatabase.proxyDao.getByGroup(sub.id).map { it.displayName() })
    }

    @Test
    fun moreMenuCardsClearTrafficAndResultsAndRemoveDuplicatesAndUnavailable() {
        val work = group("Work", "a1", "a2", "a3")
        val dao = SagerDatabase.proxyDao
        val (a1, a2, a3) = dao.getByGroup(work.id)
        // a1 carries traffic, a ping of 50 and the available status; a2 fails with an error and a3
        // is unreachable, giving each card a different target.
        dao.updateProxy(a1.apply { tx = 100; rx = 200; status = ProxyEntity.STATUS_AVAILABLE; ping = 50 })
        dao.updateProxy(a2.apply { status = ProxyEntity.STATUS_ERROR; error = "dial tcp: i/o timeout" })
        dao.updateProxy(a3.apply { status = ProxyEntity.STATUS_UNREACHABLE })
        // Reparsing a1's link gives an equal profile, and userOrder 9 lies above the others' 0 to
        // 2, so the group now holds four.
        dao.insert(ProxyEntity(work.id, parseShareLink(a1.toStdLink(false))).apply { userOrder = 9 }) // a1 again
        DataStore.selectedGroup = work.id
        launchProgram()
        awaitDelayed { shown("a2") }

        openMoreMenuAndTap(R.string.clear_traffic_statistics)
        awaitDelayed { dao.getById(a1.id).let { it.tx == 0L && it.rx == 0L } }

        openMoreMenuAndTap(R.string.remove_duplicate)
        awaitDelayed { dao.countByGroup(work.id) == 3L }
        // The originals remain in their order and the copy is the one removed.
        assertEquals(listOf(a1.id, a2.id, a3.id), dao.getByGroup(work.id).map { it.id })

        openMoreMenuAndTap(R.string.connection_test_delete_unavailable)
        awaitDelayed { !shown("a2") && !shown("a3") }
        // Both the error and the unreachable profiles count as unavailable.
        assertEquals(listOf(a1.id), dao.getByGroup(work.id).map { it.id })

        assertTrue(shown(app.getString(R.string.available, 50)))
        openMoreMenuAndTap(R.string.connection_test_clear_results)
        awaitDelayed { !shown(app.getString(R.string.available, 50)) }
        // Clearing results returns the status to untested and the ping to 0.
        assertEquals(ProxyEntity.STATUS_UNTESTED to 0, dao.getById(a1.id).let { it.status to it.ping })
    }
}
