// Stand-in (part of StubServer) for the exchange-rate API and the speed test's host.
package server

import server.StubServer.Raw
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The tools' hosts: the exchange-rate API (host 2, exchange/single: the rates of a base currency
 * against the others, converted for real from a small table) and the speed test's host (a ping
 * and a download of [downloadSize] bytes).
 */
class ToolsRoutes(server: StubServer) {
    /** Yuan per unit of each currency the app offers. */
    val yuanPerUnit = mapOf("CNY" to 1.0, "USD" to 7.0, "HKD" to 0.9, "EUR" to 7.5, "JPY" to 0.05, "GBP" to 9.0,
        "AUD" to 4.6, "CAD" to 5.1, "CHF" to 8.1, "SGD" to 5.3, "KRW" to 0.005, "THB" to 0.2, "TWD" to 0.22,
        "MOP" to 0.87, "RUB" to 0.08, "NZD" to 4.2)
    val downloadSize = 4 * 1024 * 1024
    private val download by lazy { "0".repeat(downloadSize) }

    init {
        server.route("POST", "exchange/single") { call ->
            val base = call.param("currency").orEmpty()
            val yuan = yuanPerUnit[base] ?: return@route Raw(mapOf("status" to 201, "msg" to "不支持的货币：$base"))
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            val list = yuanPerUnit.filterKeys { it != base }.mapValues { (_, other) ->
                mapOf("rate" to String.format(Locale.US, "%.4f", yuan / other), "updatetime" to time)
            }
            Raw(mapOf("status" to 0, "msg" to "ok", "result" to mapOf("currency" to base, "list" to list)))
        }
        server.route("GET", "speed/ping") { Raw("ok") }
        server.route("GET", "speed/download") { Raw(download) }
    }
}
