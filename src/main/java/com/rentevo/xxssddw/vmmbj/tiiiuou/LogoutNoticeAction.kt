/*
 * Callable that opens a confirm dialog, saying logout keeps history data but reminders must be set
 * again, and hands its confirm to LogoutConfirmListener.
 */
package com.rentevo.xxssddw.vmmbj.tiiiuou

import app.dialog.ConfirmDialog
import com.daltavo.app.ui.setting.SettingActivity

class LogoutNoticeAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        showLogoutNotice()
    }

    fun showLogoutNotice() {
        val dialog = ConfirmDialog(
            activity,
            "退出后不会删除任何历史数据，下次登录依然可以使用本账号，但记账提醒需要登录后重新设定"
        )
        dialog.setOnConfirmListener(LogoutConfirmListener(activity))
        dialog.show()
    }
}
