/*
 * An image view for the banner character that the settings choose; resolveDrawable maps a
 * character key (R.array.banner_character_values) to its picture.
 */
package com.dorratix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import top.uwu.mikubox.R

class BannerSettingsCharacterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    companion object {
        /** The picture of the character [key]; an unknown key gets the default character. */
        @JvmStatic
        @DrawableRes
        fun resolveDrawable(key: String) = when (key) {
            "rin" -> R.drawable.banner_character_rin
            else -> R.drawable.banner_character_miku
        }
    }
}
