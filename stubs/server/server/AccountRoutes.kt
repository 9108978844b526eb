// Stand-in (part of StubServer) for the account-book API's sessions, sign-in, agreement pages and feedback.
package server

import server.StubServer.ApiError
import server.StubServer.Raw

/**
 * Sessions and sign-in: tourists, SMS codes, phone login, exit login, cancel account, the
 * agreement pages of getConfig, and the feedback kept by user id.
 */
class AccountRoutes(server: StubServer) {
    private val api = "ntyyap/agmbrv/"
    val feedback = java.util.concurrent.CopyOnWriteArrayList<Pair<Long, com.google.gson.JsonObject>>()

    init {
        server.route("POST", api + "protocol/config/getConfig.json") {
            listOf(1 to "privacy", 2 to "user", 7 to "sdk", 8 to "detailed").map { (type, name) ->
                mapOf("protocolType" to type, "protocolUrl" to server.url + "protocol/$name.html")
            }
        }
        server.route("GET", "protocol/{name}.html") { Raw("<html><body><h1>${it.path["name"]} agreement</h1></body></html>") }
        server.route("POST", api + "user/touristsRegisterOrGetInfo.json") { call ->
            server.read(if (call.token == null) server.newTourist() else call.user())
        }
        server.route("POST", api + "user/sendAuthSms.json") { call ->
            val phone = call.param("phoneNumber").orEmpty()
            if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(400, "手机号格式不正确")
            val code = (100000..999999).random().toString()
            server.smsCodes[phone] = code
            println("StubServer: SMS code $code sent to $phone")
            null
        }
        server.route("POST", api + "user/phoneLoginAccount.json") { call ->
            val phone = call.param("phoneNumber").orEmpty()
            if (server.smsCodes[phone] == null || server.smsCodes[phone] != call.param("code")) throw ApiError(400, "验证码错误")
            server.smsCodes.remove(phone)
            val user = server.users.values.firstOrNull { it.phoneNumber == phone }
                ?: StubServer.User(server.nextId(), server.newToken(), phone).also { server.users[it.id] = it }
            user.token = server.newToken()
            server.read(user)
        }
        server.route("POST", api + "user/outAccount.json") { call ->
            call.user().token = server.newToken()
            server.newTourist()
        }
        server.route("POST", api + "feedback/add.json") { call ->
            val bean = call.json()
            if (bean.get("content")?.asString.isNullOrBlank()) throw ApiError(400, "反馈内容不能为空")
            feedback.add(call.user().id to bean)
            "ok"
        }
        server.route("POST", api + "user/writeOff.json") { call ->
            server.removeUser(call.user())
            null
        }
    }
}
