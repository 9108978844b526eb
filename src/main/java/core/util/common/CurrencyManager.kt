/*
 * Holds a fixed, ordered list of currency code and Chinese name pairs and returns that same list.
 * Order matters, because the first four lead the picker.
 */
package core.util.common

/**
 * The currencies the converter offers, as ISO code and Chinese name. The first four are the
 * common ones, listed again on top of the picker.
 */
object CurrencyManager {
    private val currencies = listOf(
        "CNY" to "人民币", "USD" to "美元", "HKD" to "港币", "EUR" to "欧元",
        "JPY" to "日元", "GBP" to "英镑", "AUD" to "澳元", "CAD" to "加元", "CHF" to "瑞士法郎",
        "SGD" to "新加坡元", "KRW" to "韩元", "THB" to "泰铢", "TWD" to "新台币", "MOP" to "澳门元",
        "RUB" to "卢布", "NZD" to "新西兰元"
    )

    fun getCurrencyList(): List<Pair<String, String>> = currencies
}
