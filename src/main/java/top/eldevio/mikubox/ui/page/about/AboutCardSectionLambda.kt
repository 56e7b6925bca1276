/*
 * Draws one titled section as a restartable composable body: classId 0 draws AboutCardSection and
 * any other id draws SettingsGroupSection, each with the stored title string and content lambda.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import top.eldevio.mikubox.ui.page.settings.SettingsGroupSection

// Restartable body of a titled section: about card (0) or settings group (other).
class AboutCardSectionLambda(
    @JvmField val title: String,
    @JvmField val content: ComposableLambdaImpl,
    changed: Int,
    @JvmField val classId: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        // Every id other than 0, negative ones included, takes the settings group branch.
        when (classId) {
            0 -> {
                // Both branches pass the same flags built by Updater.updateChangedFlags.
                val updateChangedFlags = Updater.updateChangedFlags(49)
                AboutCardSection(title, content, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(49)
                SettingsGroupSection(title, content, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
