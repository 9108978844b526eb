/*
 * Request carrying a nickname, empty by default.
 */
package com.accounting.model

class NicknameRequest(var nickname: String = "")
