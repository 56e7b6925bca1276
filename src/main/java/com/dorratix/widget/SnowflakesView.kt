/*
 * Snow falling over the main screen (shown when the snowflakes setting is on): white dots that
 * drift down and sideways and start again at the top when they leave the view.
 */
package com.dorratix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin
import kotlin.random.Random

/**
 * Holds FLAKES flakes, placed at random whenever the view gets a new nonzero size, and moves them
 * one step in each onDraw. Each flake falls by its own speed and sways along a sine of its height.
 * A flake whose top passes the bottom edge is replaced by a new one just above the view. While the
 * view is visible, each draw asks for the next frame, so the motion keeps running.
 */
class SnowflakesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private class Flake(var x: Float, var y: Float, val radius: Float, val speed: Float, val phase: Float)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; alpha = 200 }
    private val flakes = ArrayList<Flake>()
    private val density = resources.displayMetrics.density

    /**
     * Sizes scale by density: radius is 1.5 to 4 dp and speed 0.8 to 2.5 dp per frame, so at
     * density 2 a radius is 3 to 8 px; phase spans about one sine turn.
     */
    private fun newFlake(top: Boolean) = Flake(
        x = Random.nextFloat() * width,
        y = if (top) -10 * density else Random.nextFloat() * height,
        radius = (1.5f + Random.nextFloat() * 2.5f) * density,
        speed = (0.8f + Random.nextFloat() * 1.7f) * density,
        phase = Random.nextFloat() * 6.28f,
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        flakes.clear()
        if (w > 0 && h > 0) repeat(FLAKES) { flakes.add(newFlake(top = false)) }
    }

    override fun onDraw(canvas: Canvas) {
        for ((i, flake) in flakes.withIndex()) {
            flake.y += flake.speed
            flake.x += sin(flake.y / (40 * density) + flake.phase) * 0.5f * density
            if (flake.y - flake.radius > height) flakes[i] = newFlake(top = true)
            canvas.drawCircle(flake.x, flake.y, flake.radius, paint)
        }
        if (visibility == VISIBLE) postInvalidateOnAnimation()
    }

    private companion object {
        const val FLAKES = 48
    }
}
