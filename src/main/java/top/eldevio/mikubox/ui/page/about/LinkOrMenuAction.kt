/*
 * Holds many click handlers in one no-argument class: the constructor fixes classId, and each call
 * forwards one fixed value for that id to the shared callback. Ids 0 to 6 pass link strings and
 * ids 7 onward pass Int menu resource ids, so the callback must accept both a String and an Int.
 */
package top.eldevio.mikubox.ui.page.about

import top.uwu.mikubox.R

// Merged click handlers: the first cases open links, the rest pass a menu action id.
class LinkOrMenuAction(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, Any?>
) : Function0<Unit> {

    /**
     * Each call sends exactly one value and returns nothing, so the same instance can be called
     * again and will repeat the same value.
     */
    override fun invoke() {
        // The id is not checked against a range; any value outside 0..18, negative ones included,
        // falls to the else branch and sends R.id.action_connection_test_delete_unavailable.
        when (classId) {
            0 -> callback.invoke("https://github.com/example-dev")
            1 -> callback.invoke("https://www.site.example")
            2 -> callback.invoke("https://github.com/example-dev/example-app")
            3 -> callback.invoke("https://github.com/example-dev/example-app/releases")
            4 -> callback.invoke("https://t.me/example_channel")
            5 -> callback.invoke("https://github.com/example-dev")
            6 -> callback.invoke("https://www.site.example")
            // From id 7 on the argument becomes an Int resource id instead of a String; for
            // example id 10 sends R.id.action_order_origin.
            7 -> callback.invoke(R.id.action_scan_qr_code)
            8 -> callback.invoke(R.id.action_import_clipboard)
            9 -> callback.invoke(R.id.action_import_file)
            10 -> callback.invoke(R.id.action_order_origin)
            11 -> callback.invoke(R.id.action_order_by_name)
            12 -> callback.invoke(R.id.action_order_by_delay)
            13 -> callback.invoke(R.id.action_update_subscription)
            14 -> callback.invoke(R.id.action_clear_traffic_statistics)
            15 -> callback.invoke(R.id.action_remove_duplicate)
            16 -> callback.invoke(R.id.action_connection_tcp_ping)
            17 -> callback.invoke(R.id.action_connection_url_test)
            18 -> callback.invoke(R.id.action_connection_test_clear_results)
            else -> callback.invoke(R.id.action_connection_test_delete_unavailable)
        }
    }
}
