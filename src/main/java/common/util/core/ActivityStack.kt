/*
 * One list for the whole process. getInstance returns the object itself.
 */
package common.util.core

import android.app.Activity

/**
 * The open screens, in the order they were created (BaseActivity adds and removes itself).
 */
object ActivityStack {
    private val activities = ArrayList<Activity>()

    fun getInstance() = this

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Closes every open screen.
     */
    fun finishAll() {
        // Each screen is finished from a copy of the list.
        ArrayList(activities).forEach { it.finish() }
        // Emptied at once, since each screen's own removal happens later, in its onDestroy.
        activities.clear()
    }
}
