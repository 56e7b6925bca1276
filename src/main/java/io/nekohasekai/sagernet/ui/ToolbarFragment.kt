/*
 * Base of the pages that MainActivity shows in its fragment holder.
 */
package io.nekohasekai.sagernet.ui

import androidx.fragment.app.Fragment

open class ToolbarFragment : Fragment()
