/*
 * Stand-in for the app's servers, started in-process on 127.0.0.1 by the tests and the start
 * command: the account-book API (host 1) and the exchange-rate API (host 2). It keeps users,
 * their sessions and their data in memory. Every account-book reply is {code, message, data}:
 * 200 is success, 501 "请先登录" means the token is missing or unknown. SMS sign-in is a plain
 * stand-in: "sending" a code logs it and keeps it in smsCodes, and loginByPhone accepts only it.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.math.BigDecimal
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class StubServer {
    class User(val id: Long, var token: String, var phoneNumber: String? = null) {
        var nickname: String? = if (phoneNumber == null) "游客$id" else "用户" + phoneNumber!!.takeLast(4)
        var headPicture: String? = null
        /** Worked out by [StubServer.read]. */
        var activeDayCnt: Int = 0
    }

    /** A failed call: the reply carries [code] and [message]. */
    class ApiError(val code: Int, message: String) : Exception(message)

    /** A bill of a user: billType 1 income, 2 expense; billDate "yyyy-MM-dd". */
    class StoredBill(val id: Long, val userId: Long, var billAmount: BigDecimal, var billDate: String, var billName: String,
                     var billType: Int, var remarks: String?)

    /** A reply sent as it is, without the envelope. */
    class Raw(val body: Any)

    class Call(val server: StubServer, val method: String, val path: Map<String, String>, val query: Map<String, String>,
               val form: Map<String, String>, val body: String, val headers: Map<String, String>) {
        fun param(name: String): String? = query[name] ?: form[name]

        fun json(): JsonObject = server.gson.fromJson(body, JsonObject::class.java) ?: JsonObject()

        val token: String? get() = headers["token"]?.takeIf { it.isNotEmpty() } ?: form["token"]?.takeIf { it.isNotEmpty() }

        /** The caller's user, or 501 "请先登录". */
        fun user(): User = token?.let { server.userByToken(it) } ?: throw ApiError(501, "请先登录")
    }

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Call) -> Any?)

    val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = ArrayList<Route>()
    private val ids = AtomicLong(1000)
    val users = ConcurrentHashMap<Long, User>()
    val smsCodes = ConcurrentHashMap<String, String>()
    val bills = CopyOnWriteArrayList<StoredBill>()
    /** Called with the id of a user whose account is cancelled, so each area drops its data. */
    val onUserRemoved = ArrayList<(Long) -> Unit>()

    val url get() = "http://127.0.0.1:${http.address.port}/"

    val account = AccountRoutes(this)
    val tools = ToolsRoutes(this)
    val budget = BudgetRoutes(this)
    val bill = BillRoutes(this)
    val security = SecurityRoutes(this)

    init {
        http.createContext("/") { exchange -> handle(exchange) }
    }

    fun nextId() = ids.incrementAndGet()

    fun userByToken(token: String) = users.values.firstOrNull { it.token == token }

    fun newToken() = java.util.UUID.randomUUID().toString().replace("-", "")

    fun newTourist() = User(nextId(), newToken()).also { users[it.id] = it }

    /** [user] as the API reads it: activeDayCnt is the number of days on which the user has bills. */
    fun read(user: User) = user.apply { activeDayCnt = bills.filter { it.userId == id }.map { it.billDate }.distinct().size }

    fun removeUser(user: User) {
        users.remove(user.id)
        bills.removeIf { it.userId == user.id }
        onUserRemoved.forEach { it(user.id) }
    }

    /** Adds a call: [path] is relative to the host root, with {name} for path parameters. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val names = Regex("\\{(\\w+)\\}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex(Regex.escape(path).replace(Regex("\\{\\w+\\}"), "\\\\E([^/]+?)\\\\Q"))
        routes.add(Route(method, pattern, names, handler))
    }

    /** Starts serving and points the app's hosts (DESIGN: hostUrl reads hostUrl.N) at this server. */
    fun start(): StubServer {
        http.start()
        System.setProperty("hostUrl.1", url)
        System.setProperty("hostUrl.2", url)
        System.setProperty("hostUrl.speed", url)
        return this
    }

    fun stop() {
        http.stop(0)
        System.clearProperty("hostUrl.1")
        System.clearProperty("hostUrl.2")
        System.clearProperty("hostUrl.speed")
    }

    private fun parse(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val parts = it.split("=", limit = 2)
        URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val isForm = exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        var status = 200
        val reply: Any? = try {
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
                ?: throw ApiError(404, "not found: ${exchange.requestMethod} $path").also { status = 404 }
            val values = route.pattern.matchEntire(path)!!.groupValues.drop(1)
            val call = Call(this, exchange.requestMethod, route.names.zip(values).toMap(), parse(exchange.requestURI.rawQuery),
                if (isForm) parse(body) else emptyMap(), body, headers)
            when (val data = route.handler(call)) {
                is Raw -> data.body
                else -> mapOf("code" to 200, "message" to "success", "data" to data)
            }
        } catch (e: ApiError) {
            mapOf("code" to e.code, "message" to e.message)
        }
        val bytes = (if (reply is String) reply else gson.toJson(reply)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply is String) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
