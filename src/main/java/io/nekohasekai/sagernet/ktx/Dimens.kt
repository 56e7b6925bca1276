/*
 * Converts density-independent pixels to screen pixels with the app's display density.
 */
package io.nekohasekai.sagernet.ktx

/** [dp] in pixels at the app's current display density, e.g. 150 dp at density 3 gives 450 px. */
fun dp2pxf(dp: Int): Float = dp * app.resources.displayMetrics.density
