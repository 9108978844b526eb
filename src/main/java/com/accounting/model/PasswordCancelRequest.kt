/*
 * Request carrying the privacy password, empty by default.
 */
package com.accounting.model

class PasswordCancelRequest {
    var privacyPassword: String = ""
}
