/*
 * Chooses the root folder for exported files. After an export, a toast shows the written file's
 * absolute path.
 */
package app.util.common

import android.app.Activity
import android.content.Context
import android.os.Environment
import app.theme.showToast
import java.io.File

/**
 * The folder exported files go under: the app's documents folder on shared storage (no storage
 * permission needed), or its internal files folder when shared storage is not mounted.
 */
fun exportRoot(context: Context): File =
    context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir

/**
 * Tells the user where the exported [file] is. Safe to call from any thread.
 */
fun onExportFinished(activity: Activity, file: File) {
    showToast("导出成功：" + file.absolutePath)
}
