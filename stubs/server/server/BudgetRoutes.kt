// Stand-in (part of StubServer) for the account-book API's budget and statistics calls.
package server

import server.StubServer.ApiError
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Budgets and the month figures, worked out from the bills in [StubServer.bills]: a month's total
 * (budgetType 1) and budgets per expense type (2), with spent and left; the month's statistics
 * and the spending per type. Clearing the total clears the month's type budgets; a type save that
 * takes the types' sum past the total raises the total to that sum.
 */
class BudgetRoutes(private val server: StubServer) {
    private val api = "ntyyap/agmbrv/user/"

    class Budget(val id: Long, val userId: Long, val budgetType: Int, var budgetName: String?, var budgetAmount: BigDecimal,
                 val yearMonthPeriod: String)

    val budgets = CopyOnWriteArrayList<Budget>()

    init {
        server.onUserRemoved.add { userId -> budgets.removeIf { it.userId == userId } }
        server.route("GET", api + "budget.json") { call ->
            val userId = call.user().id
            val period = call.param("yearMonthPeriod").orEmpty()
            budgets.filter { it.userId == userId && it.yearMonthPeriod == period }.sortedBy { it.budgetType }.map { row(it) }
        }
        server.route("POST", api + "budget.json") { call -> save(call.user().id, call.json(), null) }
        server.route("PUT", api + "budget.json") { call ->
            val user = call.user()
            val json = call.json()
            val id = json.get("id")?.takeIf { !it.isJsonNull }?.asLong
            save(user.id, json, budgets.firstOrNull { it.id == id && it.userId == user.id } ?: throw ApiError(404, "预算不存在"))
        }
        server.route("DELETE", api + "budget/{id}.json") { call ->
            val userId = call.user().id
            val budget = budgets.firstOrNull { it.id.toString() == call.path["id"] && it.userId == userId }
                ?: throw ApiError(404, "预算不存在")
            if (budget.budgetType == 1) budgets.removeIf { it.userId == userId && it.yearMonthPeriod == budget.yearMonthPeriod }
            else budgets.remove(budget)
            null
        }
        server.route("GET", api + "accountBooks/statistics.json") { call ->
            val bills = monthBills(call.user().id, call.param("month").orEmpty())
            fun sum(type: Int) = money(bills.filter { it.billType == type }.sumOf { it.billAmount })
            mapOf("totalIncomeAmount" to sum(1), "totalExpenditureAmount" to sum(2),
                "incomeList" to perName(bills, 1), "expenditureList" to perName(bills, 2))
        }
    }

    /** Creates ([old] null) or changes a budget from the app's CreateBudgetBean. */
    private fun save(userId: Long, json: com.google.gson.JsonObject, old: Budget?): Any? {
        val amount = json.get("budgetAmount")?.takeIf { !it.isJsonNull }?.asBigDecimal ?: BigDecimal.ZERO
        val type = old?.budgetType ?: json.get("budgetType").asInt
        val period = old?.yearMonthPeriod ?: json.get("yearMonthPeriod")?.asString.orEmpty()
        val name = json.get("budgetName")?.takeIf { !it.isJsonNull }?.asString
        fun mine() = budgets.filter { it.userId == userId && it.yearMonthPeriod == period }
        // A second save of the month total, or of a type, changes the one already there.
        val budget = old ?: mine().firstOrNull { it.budgetType == type && (type == 1 || it.budgetName == name) }
        if (budget == null) budgets.add(Budget(server.nextId(), userId, type, name, amount, period))
        else {
            budget.budgetAmount = amount
            if (type != 1 && name != null) budget.budgetName = name
        }
        val typesSum = mine().filter { it.budgetType != 1 }.sumOf { it.budgetAmount }
        val total = mine().firstOrNull { it.budgetType == 1 }
        if (type != 1 && typesSum > (total?.budgetAmount ?: BigDecimal.ZERO)) {
            if (total == null) budgets.add(Budget(server.nextId(), userId, 1, null, typesSum, period))
            else total.budgetAmount = typesSum
        }
        return null
    }

    private fun row(budget: Budget): Map<String, Any?> {
        val bills = monthBills(budget.userId, budget.yearMonthPeriod)
            .filter { it.billType == 2 && (budget.budgetType == 1 || it.billName == budget.budgetName) }
        val spent = bills.sumOf { it.billAmount }
        val left = budget.budgetAmount - spent
        val percent = if (budget.budgetAmount.signum() > 0 && left.signum() > 0)
            left.multiply(BigDecimal(100)).divide(budget.budgetAmount, 2, RoundingMode.DOWN) else BigDecimal("0.00")
        return mapOf("id" to budget.id, "budgetType" to budget.budgetType, "budgetName" to budget.budgetName,
            "budgetAmount" to budget.budgetAmount.stripTrailingZeros().toPlainString(), "expendAmount" to money(spent),
            "budgetBalanceAmount" to money(left), "budgetBalancePercentage" to "${percent.toPlainString()}%",
            "overspendingFlag" to (spent > budget.budgetAmount))
    }

    private fun monthBills(userId: Long, month: String) = server.bills.filter { it.userId == userId && it.billDate.startsWith("$month-") }

    private fun perName(bills: List<StubServer.StoredBill>, type: Int) = bills.filter { it.billType == type }.groupBy { it.billName }
        .map { (name, list) -> name to list.sumOf { it.billAmount } }.sortedByDescending { it.second }
        .map { (name, amount) -> mapOf("billName" to name, "billAmount" to money(amount)) }

    private fun money(amount: BigDecimal) = amount.setScale(2, RoundingMode.HALF_UP).toPlainString()
}
