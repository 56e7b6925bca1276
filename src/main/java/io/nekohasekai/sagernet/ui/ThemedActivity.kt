/*
 * Base of the app's activities: applies the colour theme, night mode and display density from
 * the settings before the content is created.
 */
package io.nekohasekai.sagernet.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import io.nekohasekai.sagernet.database.DataStore
import io.nekohasekai.sagernet.utils.DPIController
import io.nekohasekai.sagernet.utils.Theme

open class ThemedActivity : AppCompatActivity {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun onCreate(savedInstanceState: Bundle?) {
        Theme.apply(this)
        Theme.applyNightTheme()
        if (DataStore.dpiValue > 0) DPIController.applyDpi(this, DataStore.dpiValue)
        super.onCreate(savedInstanceState)
    }
}
