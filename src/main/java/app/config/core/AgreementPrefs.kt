/*
 * Keeps one boolean flag, agreement_status, in the store PrefsHelper returns for app_config; it
 * reads false until set.
 */
package app.config.core

import app.util.common.PrefsHelper

@Suppress("unused")
object AgreementPrefs {
    var agreementStatus: Boolean
        get() = PrefsHelper.getPrefs("app_config").getBoolean("agreement_status", false)
        set(value) {
            PrefsHelper.getPrefs("app_config").putBoolean("agreement_status", value)
        }
}
