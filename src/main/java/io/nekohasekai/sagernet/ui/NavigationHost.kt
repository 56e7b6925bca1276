/*
 * An activity that can show the app's navigation sheet; the pages' menu buttons ask it to.
 */
package io.nekohasekai.sagernet.ui

interface NavigationHost {
    fun showNavigationSheet()
}
