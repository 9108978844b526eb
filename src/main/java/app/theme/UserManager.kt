package app.theme

import com.fgujgf.mmmffdd.UserBean

/**
 * The current session's user (a tourist until login).
 */
object UserManager {
    var userBean: UserBean? = null

    fun getInstance() = this

    fun instance() = this
}
