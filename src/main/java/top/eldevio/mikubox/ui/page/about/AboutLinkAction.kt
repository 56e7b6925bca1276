/*
 * Maps linkId to one fixed link and hands it to callbacks.onOpenUrl. Each of the
 * ids 0 to 5 has its own link, and any other id falls through to the last one.
 */
package top.eldevio.mikubox.ui.page.about

/** Opens one of the about screen's links; [linkId] selects which. */
internal class AboutLinkAction(
    @JvmField val callbacks: AboutScreenCallbacks,
    @JvmField val linkId: Int
) : () -> Unit {

    override fun invoke() {
        // Ids outside 0 to 5, negatives included, all open the final link.
        when (linkId) {
            0 -> {
                callbacks.onOpenUrl.invoke("https://code.example/app-developer/app-client/releases")
            }
            1 -> {
                callbacks.onOpenUrl.invoke("https://upstream-team.example/index_docs/#donate")
            }
            2 -> {
                callbacks.onOpenUrl.invoke("https://code.example/upstream-team/upstream-client")
            }
            3 -> {
                callbacks.onOpenUrl.invoke("https://chat.example/upstream_group")
            }
            4 -> {
                callbacks.onOpenUrl.invoke("https://code.example/app-developer/app-client")
            }
            5 -> {
                callbacks.onOpenUrl.invoke("https://chat.example/app_channel")
            }
            else -> {
                callbacks.onOpenUrl.invoke("https://code.example/contributor")
            }
        }
    }
}
