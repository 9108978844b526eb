// Stand-in (part of StubServer) for the account-book API's bill calls.
package server

import com.google.gson.JsonObject
import server.StubServer.ApiError
import server.StubServer.StoredBill
import server.StubServer.User
import java.math.BigDecimal

/**
 * The signed-in user's bills, kept in the shared store StubServer.bills: add, change and delete a
 * bill, delete a day, a month by days with its neighbouring months, search pages, the year bill,
 * the export list and the upload of the local ledger. Amounts go out as
 * decimal text; a day's id is its date as the number yyyyMMdd.
 */
class BillRoutes(private val server: StubServer) {
    private val api = "ntyyap/agmbrv/user/accountBooks"

    init {
        server.route("POST", "$api.json") { call -> add(call.user(), call.json()); null }
        server.route("PUT", "$api.json") { call ->
            val user = call.user()
            val body = call.json()
            val bill = mine(user).firstOrNull { it.id == body["id"]?.asLong } ?: throw ApiError(400, "账单不存在")
            val changed = stored(user, body)
            bill.billAmount = changed.billAmount
            bill.billDate = changed.billDate
            bill.billName = changed.billName
            bill.billType = changed.billType
            bill.remarks = changed.remarks
            month(user, bill.billDate.take(7))
        }
        server.route("DELETE", "$api/{id}.json") { call ->
            val user = call.user()
            if (!server.bills.removeIf { it.userId == user.id && it.id.toString() == call.path["id"] }) throw ApiError(400, "账单不存在")
            null
        }
        server.route("DELETE", "$api/delDailyBill/{dailyBillId}.json") { call ->
            val user = call.user()
            if (!server.bills.removeIf { it.userId == user.id && dayId(it.billDate).toString() == call.path["dailyBillId"] }) {
                throw ApiError(400, "账单不存在")
            }
            null
        }
        server.route("GET", "$api/monthlyList.json") { call -> month(call.user(), call.param("month").orEmpty()) }
        server.route("GET", "$api/pageSearchList.json") { call ->
            val word = call.param("likeName").orEmpty()
            val found = newestFirst(mine(call.user()).filter { word in it.billName || word in it.remarks.orEmpty() })
            page(found, call).groupBy { it.billDate }.map { (date, bills) ->
                val day = found.filter { it.billDate == date }
                mapOf("date" to date, "incomeAmount" to sum(day, 1), "expenditureAmount" to sum(day, 2), "userAccountBooks" to bills.map(::entry))
            }
        }
        server.route("GET", "$api/yearBillList/{year}.json") { call ->
            val user = call.user()
            val year = call.path["year"]!!
            val bills = mine(user).filter { it.billDate.startsWith("$year-") }
            val months = bills.map { it.billDate.substring(5, 7).toInt() }.distinct().sortedDescending()
            mapOf(
                "totalIncomeAmount" to sum(bills, 1), "totalExpenditureAmount" to sum(bills, 2), "totalBalance" to balance(bills),
                "yearBillList" to months.map { m ->
                    val inMonth = bills.filter { it.billDate.substring(5, 7).toInt() == m }
                    val before = if (m == 1) "${year.toInt() - 1}-12" else "$year-%02d".format(m - 1)
                    mapOf("month" to "${m}月", "incomeAmount" to sum(inMonth, 1), "expenditureAmount" to sum(inMonth, 2),
                        "balance" to balance(inMonth), "lastMonthBalance" to balance(mine(user).filter { it.billDate.startsWith(before) }))
                })
        }
        server.route("GET", "$api/exportDataList.json") { call ->
            val start = call.param("startDate").orEmpty()
            val end = call.param("endDate").orEmpty()
            mine(call.user()).filter { it.billDate in start..end }.sortedWith(compareBy({ it.billDate }, { it.id })).map {
                mapOf("billDate" to it.billDate, "billTypeName" to typeName(it), "billName" to it.billName,
                    "billAmount" to it.billAmount.toPlainString(), "remarks" to it.remarks.orEmpty())
            }
        }
        server.route("POST", "$api/batchCreate.json") { call ->
            val user = call.user()
            call.json().getAsJsonArray("userAccountBooks")?.forEach { add(user, it.asJsonObject) }
            null
        }
    }

    private fun mine(user: User) = server.bills.filter { it.userId == user.id }

    private fun stored(user: User, body: JsonObject): StoredBill {
        val amount = body["billAmount"]?.asBigDecimal ?: BigDecimal.ZERO
        val date = body["billDate"]?.asString.orEmpty()
        if (amount.signum() <= 0) throw ApiError(400, "金额必须大于0")
        if (!date.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) throw ApiError(400, "日期格式不正确")
        return StoredBill(server.nextId(), user.id, amount, date, body["billName"]?.asString.orEmpty(),
            body["billType"]?.asInt ?: 2, body["remarks"]?.takeIf { !it.isJsonNull }?.asString)
    }

    private fun add(user: User, body: JsonObject) = server.bills.add(stored(user, body))

    private fun dayId(date: String) = date.replace("-", "").toLong()

    private fun typeName(bill: StoredBill) = if (bill.billType == 1) "收入" else "支出"

    private fun sum(bills: List<StoredBill>, type: Int) =
        bills.filter { it.billType == type }.fold(BigDecimal.ZERO) { total, bill -> total + bill.billAmount }.toPlainString()

    private fun balance(bills: List<StoredBill>) = (BigDecimal(sum(bills, 1)) - BigDecimal(sum(bills, 2))).toPlainString()

    private fun newestFirst(bills: List<StoredBill>) = bills.sortedWith(compareByDescending<StoredBill> { it.billDate }.thenByDescending { it.id })

    /** The page pageNum (from 1) of pageSize rows. */
    private fun page(bills: List<StoredBill>, call: StubServer.Call): List<StoredBill> {
        val size = call.param("pageSize")?.toIntOrNull() ?: 15
        val num = call.param("pageNum")?.toIntOrNull() ?: 1
        return bills.drop((num - 1) * size).take(size)
    }

    private fun entry(bill: StoredBill) = mapOf(
        "id" to bill.id, "dailyBillId" to dayId(bill.billDate), "billAmount" to bill.billAmount.toPlainString(),
        "billType" to bill.billType, "billTypeName" to typeName(bill), "billName" to bill.billName,
        "billDate" to bill.billDate, "remarks" to bill.remarks
    )

    /** A month "yyyy-MM" by days, newest first, with the nearest months before and after it that hold bills ("" when none). */
    private fun month(user: User, month: String): Map<String, Any?> {
        val bills = mine(user)
        val inMonth = bills.filter { it.billDate.startsWith("$month-") }
        val months = bills.map { it.billDate.take(7) }.toSortedSet()
        return mapOf(
            "totalIncomeAmount" to sum(inMonth, 1), "totalExpenditureAmount" to sum(inMonth, 2),
            "lastMonth" to (months.headSet(month).lastOrNull() ?: ""), "nextMonth" to (months.tailSet(month + "~").firstOrNull() ?: ""),
            "dailyBillDetailList" to newestFirst(inMonth).groupBy { it.billDate }.map { (date, day) ->
                mapOf("id" to dayId(date), "date" to date, "incomeAmount" to sum(day, 1), "expenditureAmount" to sum(day, 2),
                    "userAccountBooks" to day.map(::entry))
            })
    }
}
