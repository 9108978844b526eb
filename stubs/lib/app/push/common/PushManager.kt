/*
 * Stand-in for the push-service switch (the remote push SDK behind it is not in this build): it
 * keeps whether push messages are wanted.
 */
package app.push.common

object PushManager {
    var isEnabled = false
        private set

    fun setPushEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
