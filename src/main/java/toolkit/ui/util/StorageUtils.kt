/*
 * Picks the folder for saved pictures, falling back to internal storage because
 * getExternalFilesDir returns null when shared storage is unavailable.
 */
package toolkit.ui.util

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtils {
    /**
     * The app's own pictures folder on shared storage (no storage permission needed), or its
     * internal files folder when shared storage is not mounted.
     */
    fun getPictureDirectory(context: Context): File =
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
}
