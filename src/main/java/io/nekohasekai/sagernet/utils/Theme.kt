/*
 * Applies the colour theme and the night mode that the settings choose.
 */
package io.nekohasekai.sagernet.utils

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate
import io.nekohasekai.sagernet.SagerNet
import io.nekohasekai.sagernet.database.DataStore
import top.uwu.mikubox.R

object Theme {

    /**
     * The activity themes; a theme's id (DataStore.appTheme) is its index here and in the theme
     * colour list (material_colors), which the colour picker reports. Other ids, such as 22 for
     * dynamic colour, use the first theme.
     */
    private val themes = intArrayOf(
        R.style.Theme_MikuBox,
        R.style.Theme_MikuBox_Pink,
        R.style.Theme_MikuBox_Blue,
        R.style.Theme_MikuBox_Purple,
    )

    @StyleRes
    fun getTheme(theme: Int = DataStore.appTheme) = themes.getOrElse(theme) { themes[0] }

    /** Dynamic colour (appTheme 22): the pages take their colours from the wallpaper (API 31+). */
    fun usingDynamicColor() = DataStore.appTheme == 22

    fun apply(context: Context) {
        context.setTheme(getTheme())
    }

    /** The AppCompat night mode for DataStore.nightTheme: 0 follows the system, 1 light, 2 dark. */
    var currentNightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

    fun applyNightTheme() {
        currentNightMode = when (DataStore.nightTheme) {
            1 -> AppCompatDelegate.MODE_NIGHT_NO
            2 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(currentNightMode)
    }

    fun usingNightMode(context: Context = SagerNet.application) = when (currentNightMode) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
