/*
 * The summary container of the seekbar preference row (uwu_preference_material_seekbar, bound by
 * UwuPreferenceMaterialSeekbarBinding as uwuSummary): a plain vertical LinearLayout.
 */
package com.dorratix.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class LayoutOff @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
