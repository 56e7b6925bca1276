/*
 * The main screen's bottom status bar (layout_main's stats): holds the connection status lines
 * and the upload and download speed row.
 */
package io.nekohasekai.sagernet.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class StatsBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs)
