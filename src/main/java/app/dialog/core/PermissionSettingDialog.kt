/*
 * Forwards both buttons to its Listener, an abstract class that callers subclass with object :
 * Listener().
 */
package app.dialog.core

import android.app.Activity

/**
 * Shown once a permission has been refused: confirm leads to the app's system settings to allow
 * it there; [type] 1 (the one the app passes) is storage.
 */
class PermissionSettingDialog(activity: Activity, val type: Int) :
    PermissionMessageDialog<PermissionSettingDialog.Listener>(activity, "存储权限已被拒绝，请到设置中允许后再使用", "去设置") {

    /**
     * Without a listener, either button only closes the dialog.
     */
    override fun onConfirm() {
        listener?.onConfirm()
    }

    override fun onCancel() {
        listener?.onCancel()
    }

    abstract class Listener {
        abstract fun onConfirm()
        abstract fun onCancel()
    }
}
