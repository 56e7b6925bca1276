/*
 * Hosts a profile picker and returns the chosen profile's id to the launching activity as a
 * result. onCreate reads an optional pre-selected ProxyEntity from the intent and passes it to a
 * ConfigurationFragment placed in the fragment holder. The fragment reports the pick through the
 * SelectCallback method returnProfile, which sets RESULT_OK and closes.
 */
package io.nekohasekai.sagernet.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import io.nekohasekai.sagernet.R
import io.nekohasekai.sagernet.database.ProxyEntity

class ProfileSelectActivity : ThemedActivity(R.layout.layout_empty), ConfigurationFragment.SelectCallback {

    companion object {
        const val EXTRA_PROFILE_ID = "id"
        const val EXTRA_SELECTED = "selected"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later offer the typed getParcelableExtra. Older releases use the untyped call
        // with a safe cast, so an absent or non-ProxyEntity extra yields null instead of throwing.
        val selected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_SELECTED, ProxyEntity::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(EXTRA_SELECTED) as? ProxyEntity
        }
        val configurationFragment = ConfigurationFragment(true, selected, R.string.select_profile)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_holder, configurationFragment
            )
            .commitAllowingStateLoss()
    }

    override fun returnProfile(profileId: Long) {
        // The caller reads the id under EXTRA_PROFILE_ID, and finish hands control back to it.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_PROFILE_ID, profileId))
        finish()
    }
}
