// Stand-in (part of StubServer) for the account-book API's nickname and secure-setting calls.
package server

import server.StubServer.ApiError

/**
 * Nickname and secure settings of the caller: the secure phone (the login phone), the 4-digit
 * privacy password (set, cancel with it, reset: a new one "sent by SMS" to the
 * secure phone, logged and kept in [resetPins]).
 */
class SecurityRoutes(server: StubServer) {
    private val api = "ntyyap/agmbrv/user/secureSetting/"
    val privacyPasswords = java.util.concurrent.ConcurrentHashMap<Long, String>()
    val resetPins = java.util.concurrent.ConcurrentHashMap<Long, String>()

    private fun mobile(user: StubServer.User) = user.phoneNumber.orEmpty()

    init {
        server.onUserRemoved += { id -> listOf(privacyPasswords, resetPins).forEach { it.remove(id) } }
        server.route("PUT", api + "updateUserNickname.json") { call ->
            val nickname = call.json().get("nickname")?.asString?.trim()
            if (nickname.isNullOrEmpty()) throw ApiError(400, "昵称不能为空")
            call.user().nickname = nickname
            null
        }
        server.route("GET", api + "queryUserSecureSetting.json") { call ->
            val user = call.user()
            mapOf("secureMobile" to mobile(user), "privacyPassword" to privacyPasswords[user.id].orEmpty())
        }
        server.route("POST", api + "settingPrivacyPassword.json") { call ->
            val user = call.user()
            val body = call.json()
            val pin = body.get("privacyPassword")?.asString.orEmpty()
            if (!pin.matches(Regex("\\d{4}"))) throw ApiError(400, "请输入4位数字密码")
            if (pin != body.get("confirmPrivacyPassword")?.asString) throw ApiError(400, "两次输入密码不一致")
            privacyPasswords[user.id] = pin
            null
        }
        server.route("PUT", api + "cancelPrivacyPassword.json") { call ->
            val user = call.user()
            if (call.json().get("privacyPassword")?.asString != privacyPasswords[user.id]) throw ApiError(400, "密码不正确")
            privacyPasswords.remove(user.id)
            null
        }
        server.route("PUT", api + "resetPrivacyPassword.json") { call ->
            val user = call.user()
            if (mobile(user).isEmpty()) throw ApiError(400, "请先设置安全手机")
            val pin = (0..9999).random().toString().padStart(4, '0')
            privacyPasswords[user.id] = pin
            resetPins[user.id] = pin
            println("StubServer: privacy password $pin sent to ${mobile(user)}")
            null
        }
    }
}
