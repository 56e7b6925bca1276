/*
 * Applies the display density override that the settings page chooses (DataStore.dpiValue).
 */
package io.nekohasekai.sagernet.utils

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

object DPIController {

    /**
     * Sets the density of [context]'s resources to [dpi]; 0 or less goes back to the device's
     * own density. The settings page recreates the activity afterwards, so its views are laid
     * out again at the new density.
     */
    @Suppress("DEPRECATION")
    fun applyDpi(context: Context, dpi: Int) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.densityDpi = if (dpi > 0) dpi else DisplayMetrics.DENSITY_DEVICE_STABLE
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
