/*
 * Maps r8ClassId to one fixed link, hands it to callbacks.onOpenUrl. Each of the
 * ids 0 to 5 has its own link, and any other id falls through to the last one.
 */
package top.eldevio.mikubox.ui.page.about

/** Opens one of the about screen's links; [r8ClassId] selects which. */
internal class AboutScreenExternalSyntheticLambda14(
    @JvmField val callbacks: AboutScreenCallbacks,
    @JvmField val r8ClassId: Int
) : () -> Unit {

    override fun invoke() {
        // Ids outside 0 to 5, negatives included, all open the final link.
        when (r8ClassId) {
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
