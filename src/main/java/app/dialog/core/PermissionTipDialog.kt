/*
 * Only confirm is forwarded to the Listener. Cancel keeps the base class's empty onCancel, so it
 * just closes the dialog.
 */
package app.dialog.core

import android.app.Activity

/**
 * Says why a permission is needed before the system asks for it; [type] 1 (the one the app
 * passes) is storage. Confirm goes on to the system's request.
 */
class PermissionTipDialog(activity: Activity, val type: Int) :
    PermissionMessageDialog<PermissionTipDialog.Listener>(activity, "保存和选取特效照片需要存储权限，请在接下来的提示中允许", "去允许") {

    override fun onConfirm() {
        listener?.onConfirm()
    }

    abstract class Listener {
        abstract fun onConfirm()
    }
}
