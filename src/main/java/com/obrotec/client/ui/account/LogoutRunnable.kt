package com.obrotec.client.ui.account

import app.util.common.BillCache
import common.util.core.ActivityStack
import app.util.common.PrefsHelper
import app.theme.UserManager
import app.theme.getUserBean
import com.fgujgf.mmmffdd.EventMessage
import org.greenrobot.eventbus.EventBus

// Clears the stored login state.
object LogoutRunnable : Runnable {
    override fun run() {
        PrefsHelper.put("phone", "")
        PrefsHelper.instance().put("token", "")
        UserManager.instance().userBean = null
        // Posted after userBean is cleared so subscribers reading it see the logged-out state.
        EventBus.getDefault().post(EventMessage(-1))
        BillCache.instance.clear()
        getUserBean()
        // finishAll comes last, after every store above is cleared.
        ActivityStack.getInstance().finishAll()
    }
}
