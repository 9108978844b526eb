/*
 * Exchange-rate reply with a status, a message and a result. The result holds the base currency,
 * its name and a map of rates, and starts as an empty Result rather than null.
 */
package com.accounting.model

import com.fgujgf.mmmffdd.CurrencyBean

/**
 * The exchange-rate reply: msg "ok" on success, result.list the rates by currency code.
 */
class ExchangeResult {
    var status: Int = 0
    var msg: String = ""
    var result: Result = Result()

    class Result {
        var currency: String? = null
        var name: String? = null
        var list: Map<String, CurrencyBean>? = null
    }
}
