/*
 * Keeps one process-wide UserBean in a single static instance, and getInstance and instance()
 * return the same object. Both getter and setter pairs read and write the one field, so setUser
 * and setUserBean are interchangeable. The user is null until a setter runs.
 */
package app.theme;

import com.fgujgf.mmmffdd.UserBean;

/**
 * The current session's user (a tourist until login).
 */
public class UserManager {
    public static final UserManager instance = new UserManager();

    private UserBean userBean;

    public static UserManager getInstance() {
        return instance;
    }

    public static UserManager instance() {
        return instance;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /** The same user, under the name some screens read it by. */
    public UserBean getUser() {
        return userBean;
    }

    public void setUser(UserBean user) {
        this.userBean = user;
    }
}
