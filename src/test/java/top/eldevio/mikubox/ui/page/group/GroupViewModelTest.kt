/*
 * Drives GroupViewModel against the real database and a local HTTP server whose subscription path
 * always answers 500. Each test resets the group and proxy tables, creates a subscription group
 * pointing at that server, then takes the view model from a shared ViewModelStore. Changes are
 * written through the DAO and announced with GroupManager.postReload, and awaitState pumps the
 * main looper until the view model's uiState reflects them. tearDown clears the store and stops
 * the server after every test.
 */
package top.eldevio.mikubox.ui.page.group

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.sun.net.httpserver.HttpServer
import io.nekohasekai.sagernet.GroupType
import io.nekohasekai.sagernet.database.GroupManager
import io.nekohasekai.sagernet.database.ProxyEntity
import io.nekohasekai.sagernet.database.ProxyGroup
import io.nekohasekai.sagernet.database.SagerDatabase
import io.nekohasekai.sagernet.database.SubscriptionBean
import io.nekohasekai.sagernet.fmt.parseShareLink
import io.nekohasekai.sagernet.group.GroupUpdater
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** The groups page's view model over the data core: a subscription's health, and a failed automatic update. */
@RunWith(RobolectricTestRunner::class)
class GroupViewModelTest {
    private val store = ViewModelStore()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        SagerDatabase.groupDao.reset()
        SagerDatabase.proxyDao.reset()
        // Port 0 lets the system pick a free port; subscriptionGroup reads it back from
        // server.address when building the link.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub") { exchange ->
            // The subscription's server fails every request.
            exchange.sendResponseHeaders(500, -1)
            // A response length of -1 sends the 500 with no body, so every subscription fetch
            // fails.
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() {
        store.clear()
        server.stop(0)
    }

    /**
     * Within one test the same store hands back the same GroupViewModel instance on each call.
     */
    private fun viewModel() = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[GroupViewModel::class.java]

    private fun subscriptionGroup(): ProxyGroup {
        val group = ProxyGroup().apply {
            name = "Provider"
            type = GroupType.SUBSCRIPTION
            subscription = SubscriptionBean().apply { link = "http://127.0.0.1:${server.address.port}/sub" }
        }
        // The generated id is kept on the object because later updateGroup and postReload calls
        // address the group by it.
        group.id = SagerDatabase.groupDao.createGroup(group)
        return group
    }

    /** Runs the main looper until [done] holds (the view model reloads on IO, then posts state). */
    private fun awaitState(vm: GroupViewModel, done: (GroupUiState) -> Boolean): GroupUiState {
        // Polls for up to 10 s. Idling the main looper delivers posted state, and the 20 ms sleep
        // gives the IO reload time to finish.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(vm.uiState.value)) return vm.uiState.value
            Thread.sleep(20)
        }
        throw AssertionError("state never reached: ${vm.uiState.value}")
    }

    @Test
    fun aSubscriptionNearItsLimitOrExpiredNeedsAttention() {
        val group = subscriptionGroup()
        // 85 of 100 bytes are used and there is no expiry, for which the test expects Warning and
        // one group needing attention.
        group.subscription.subscriptionUserinfo = "upload=0; download=85; total=100"
        SagerDatabase.groupDao.updateGroup(group)
        val vm = viewModel()
        val near = awaitState(vm) { it.groups.size == 1 }
        assertEquals(GroupHealth.Warning, near.groups.single().health)
        assertEquals(1, near.attentionCount)

        // expire is in epoch seconds, set 60 s in the past, so zero days remain.
        group.subscription.subscriptionUserinfo = "upload=0; download=1; total=100; expire=${System.currentTimeMillis() / 1000 - 60}"
        SagerDatabase.groupDao.updateGroup(group)
        runBlocking { GroupManager.postReload(group.id) }
        val expired = awaitState(vm) { it.groups.single().health == GroupHealth.Danger }
        assertEquals(0, expired.groups.single().daysLeft)

        // A used-up quota, with the counters an update stores beside the header.
        group.subscription.apply { subscriptionUserinfo = "upload=0; download=100; total=100"; bytesUsed = 100; bytesRemaining = 0 }
        SagerDatabase.groupDao.updateGroup(group)
        runBlocking { GroupManager.postReload(group.id) }
        // Waits on daysLeft becoming null rather than on health, since health was already Danger
        // before this change.
        assertEquals(GroupHealth.Danger, awaitState(vm) { it.groups.single().daysLeft == null }.groups.single().health)
    }

    @Test
    fun aFailedAutomaticUpdateKeepsTheProfilesTheGroupHadAndSaysNothing() {
        val group = subscriptionGroup()
        SagerDatabase.proxyDao.insert(ProxyEntity(group.id, parseShareLink("socks5://203.0.113.9:1080#Node%20B")))
        val vm = viewModel()
        // The server's 500 makes the update report failure.
        runBlocking { assertFalse(GroupUpdater.executeUpdate(group, false)) }
        assertNull(ShadowToast.getTextOfLatestToast())
        // The one profile inserted above is still there, and the group is no longer listed as
        // updating.
        assertEquals(1L, SagerDatabase.proxyDao.countByGroup(group.id))
        assertFalse(group.id in GroupUpdater.updating)
        assertEquals(1, awaitState(vm) { it.groups.size == 1 }.groups.single().nodeCount)
    }
}
