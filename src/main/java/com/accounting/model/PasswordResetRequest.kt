package com.accounting.model

class PasswordResetRequest {
    var privacyPassword: String = ""
}
