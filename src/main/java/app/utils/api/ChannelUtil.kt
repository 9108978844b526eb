/*
 * Reads CHANNEL from this app's manifest meta-data. It gives an empty string when there is no
 * meta-data bundle or no such string.
 */
package app.utils.api

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /**
     * The distribution channel named by the manifest's CHANNEL meta-data.
     */
    fun channel(ctx: Context): String =
        ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL") ?: ""
}
