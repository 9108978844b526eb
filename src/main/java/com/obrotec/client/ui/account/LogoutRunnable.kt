package com.obrotec.client.ui.account

import app.auth.core.PERMISSIONS
import app.common.core.BillCache
import app.common.core.Navigator
import app.common.core.Prefs
import app.common.core.PrefsHelper
import app.theme.UserManager
import app.theme.core.fetchUserBean
import com.shared.event.EventMessage
import org.greenrobot.eventbus.EventBus

// Clears the stored login state.
object LogoutRunnable : Runnable {
    override fun run() {
        Prefs.put("phone", "")
        PrefsHelper.instance.put("token", "")
        UserManager.instance.userBean = null
        // Posted after userBean is cleared so subscribers reading it see the logged-out state.
        EventBus.getDefault().post(EventMessage(-1))
        BillCache.instance.clear()
        PERMISSIONS.checkLogin(false)
        fetchUserBean()
        // Restart comes last, after every store above is cleared.
        Navigator.instance.restart()
    }
}
