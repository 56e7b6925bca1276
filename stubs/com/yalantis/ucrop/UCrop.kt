/*
 * Stands in for com.yalantis.ucrop.UCrop (the uCrop image cropping library, which no registry here
 * serves). Only the members SettingsFragment calls are here: the builder that carries the source,
 * the destination, the aspect ratio, the maximum size and the options to UCropActivity, and the
 * result helpers. The crop itself is done by UCropActivity.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** A crop request of [source] written as a JPEG to [destination]. */
class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    /** The output has the ratio [x] : [y]; the picture is cut to it around its centre. */
    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    /** The output is scaled down, keeping its ratio, to fit [width] × [height]. */
    fun withMaxResultSize(width: Int, height: Int): UCrop = apply {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
    }

    /** The stand-in crops without a screen, so the screen's options change nothing. */
    fun withOptions(options: Options): UCrop = this

    /** The intent that starts the crop; its result carries the output uri or the error. */
    fun getIntent(context: Context): Intent = Intent(context, UCropActivity::class.java).putExtras(extras)

    /** How the crop screen looks (dimmed layer, grid, free-style crop); the stand-in has no screen. */
    class Options {
        fun setDimmedLayerColor(color: Int) = Unit

        fun setCircleDimmedLayer(circle: Boolean) = Unit

        fun setShowCropGrid(show: Boolean) = Unit

        fun setFreeStyleCropEnabled(enabled: Boolean) = Unit
    }

    companion object {
        private const val PACKAGE = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$PACKAGE.InputUri"
        const val EXTRA_OUTPUT_URI = "$PACKAGE.OutputUri"
        const val EXTRA_ASPECT_RATIO_X = "$PACKAGE.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "$PACKAGE.AspectRatioY"
        const val EXTRA_MAX_SIZE_X = "$PACKAGE.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "$PACKAGE.MaxSizeY"
        const val EXTRA_ERROR = "$PACKAGE.Error"

        /** The result code of a failed crop; the Throwable is the serializable extra EXTRA_ERROR. */
        const val RESULT_ERROR = Activity.RESULT_FIRST_USER + 95

        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        /** The cropped file of a successful result, or null. */
        @Suppress("DEPRECATION")
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
