/*
 * Reads a RuleEntity back from the Parcel a backup wrote it to.
 */
package io.nekohasekai.sagernet.database

import android.os.Parcel

object ParcelizeBridge {
    @JvmStatic
    fun createRule(parcel: Parcel): RuleEntity = RuleEntity.CREATOR.createFromParcel(parcel)
}
