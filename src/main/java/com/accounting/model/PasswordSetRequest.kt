/*
 * Holds a privacy password and the repeated entry that confirms it, both empty strings until set.
 */
package com.accounting.model

class PasswordSetRequest {
    var privacyPassword: String = ""
    var confirmPrivacyPassword: String = ""
}
