/*
 * Holds the secure mobile and the privacy password, both non-null and empty by default.
 */
package com.accounting.model

/**
 * The user's security settings ("" when not set).
 */
class PasswordData {
    var secureMobile: String = ""
    var privacyPassword: String = ""
}
