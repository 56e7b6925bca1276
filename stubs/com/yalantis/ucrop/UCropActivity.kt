/*
 * Stands in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity). It crops without asking:
 * the picture is cut to the asked aspect ratio around its centre, scaled down to fit the maximum
 * size, written as a JPEG to the destination and returned; any failure returns RESULT_ERROR with
 * the Throwable.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class UCropActivity : Activity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        try {
            if (input == null || output == null) throw IOException("No input or output uri")
            val bytes = contentResolver.openInputStream(input)?.use { it.readBytes() } ?: throw IOException("Cannot open $input")
            val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("Cannot read the picture $input")
            val cropped = crop(source)
            // A file destination (as SettingsFragment gives) is written directly.
            val out = if (output.scheme == "file") FileOutputStream(output.path!!) else contentResolver.openOutputStream(output)
            out?.use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) } ?: throw IOException("Cannot write $output")
            setResult(RESULT_OK, android.content.Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, android.content.Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    /** The centred largest part of [source] with the asked ratio, scaled down to the maximum size. */
    private fun crop(source: Bitmap): Bitmap {
        val ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        var width = source.width
        var height = source.height
        // Without a ratio the whole picture is kept.
        if (ratioX > 0f && ratioY > 0f) {
            val ratio = ratioX / ratioY
            if (width.toFloat() / height > ratio) width = (height * ratio).roundToInt() else height = (width / ratio).roundToInt()
        }
        width = width.coerceIn(1, source.width)
        height = height.coerceIn(1, source.height)
        val maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        var scale = 1f
        if (maxWidth > 0 && maxHeight > 0) scale = min(1f, min(maxWidth.toFloat() / width, maxHeight.toFloat() / height))
        val part = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        if (scale >= 1f) return part
        return Bitmap.createScaledBitmap(part, (width * scale).roundToInt().coerceAtLeast(1), (height * scale).roundToInt().coerceAtLeast(1), true)
    }
}
