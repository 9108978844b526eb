/*
 * Converts an amount entered on an on-screen keypad from a base currency into two other
 * currencies, using rates fetched for the base currency. onInitState creates the Calculator, hooks
 * up pull-to-refresh and the three currency pickers, then starts the first load, and initData
 * routes the keypad buttons into that Calculator. Each amount change is written to tv_amount and
 * both target rows are recomputed. loadRates stores the fetched map in currencyMap and recomputes
 * again. The views themselves hold the state: the amount and currency codes are read back from
 * their TextViews each time, and the running request is kept in job so onDestroy can cancel it.
 */
package com.app.accounting.currency.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.accountbook.api.AccountBookClient
import app.image.api.ImageLoader
import app.calculator.api.Calculator
import app.util.dialog.DateFormatter
import app.util.common.PrefsHelper
import app.util.common.NetworkUtils
import common.util.core.StatusBarTheme
import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem
import com.app.ui.base.BaseActivity
import com.fgujgf.mmmffdd.CurrencyBean
import com.gghhj.xxszc.CalculatorKeyboard
import com.gghhj.xxszc.KeyboardType
import com.gm.account.quickfun.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

/**
 * 汇率换算
 */
class CurrencyConverterActivity : BaseActivity() {

    /**
     * These codes tell onActivityResult which of the three currency rows opened the picker; their
     * values are 4097 to 4099.
     */
    private val REQUEST_CODE_ONE = 4096 + 1
    private val REQUEST_CODE_TWO = 4096 + 2
    private val REQUEST_CODE_THREE = 4096 + 3
    /**
     * Created in onInitState; the keypad listeners reach it through a safe call, so a press while
     * it is null does nothing.
     */
    private var calculator: Calculator? = null
    // 当前汇率数据
    private var currencyMap: Map<String, CurrencyBean>? = null
    // 进行中的汇率请求，页面关闭时取消
    private var job: Job? = null

    override fun getLayoutId(): Int {
        return 2131492925
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // The flag is written as true every time this page is set up.
        PrefsHelper.putBoolean("isFirst", true)
        val rootView: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarTheme.setStatusBarPadding(this, rootView)
        StatusBarTheme.setDarkFont(this, true)
        findViewById<TextView>(R.id.tv_title).text = "汇率换算"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        calculator = Calculator().apply {
            setOnValueChangedListener(object : Calculator.OnValueChangedListener {
                override fun onValueChanged(value: String) {
                    // When the calculator reports "0", for example after clear, the display falls
                    // back to "100", so the target rows show the value of 100 base units rather
                    // than zero.
                    if (value == "0") {
                        findViewById<TextView>(R.id.tv_amount).text = "100"
                    } else {
                        findViewById<TextView>(R.id.tv_amount).text = value
                    }
                    updateAllAmounts()

                }

                // Reset events are ignored; the display changes only through onValueChanged.
                override fun onValueReset(value: String) {
                }

            })
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // A pull to refresh goes through the network check before reloading.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadRatesIfOnline()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }

            })

        }
        // All three rows open the same search screen and differ only by request code.
        findViewById<LinearLayout>(R.id.ll_unit_one).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    CurrencySearchActivity::class.java
                ), REQUEST_CODE_ONE
            )

        }
        findViewById<LinearLayout>(R.id.ll_unit_two).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    CurrencySearchActivity::class.java
                ), REQUEST_CODE_TWO
            )

        }
        findViewById<LinearLayout>(R.id.ll_unit_three).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    CurrencySearchActivity::class.java
                ), REQUEST_CODE_THREE
            )

        }
        // The first load runs as the page opens; when offline it only shows a toast.
        loadRatesIfOnline()
    }

    // 汇率更新时，更新所有金额
    private fun updateAllAmounts() {
        // Only the two target rows are recomputed; the base row is the input and is left
        // unchanged.
        updateTwoAmount()
        updateThreeAmount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With null data, as when the picker returns nothing, no row changes. Otherwise the extra
        // under "CurrencyBean" is cast to HeroItem.
        data?.let {
            val currency = it.getSerializableExtra("CurrencyBean") as HeroItem
            if (requestCode == REQUEST_CODE_ONE && resultCode == RESULT_OK) {
                // For items with id below 5 the first character of nickName is dropped. The text
                // shown here is also the code sent with the rate request, so this trimming decides
                // what is looked up.
                if(currency.id<5) {
                    findViewById<TextView>(R.id.tv_currency).text =
                        currency.nickName.substring(1)
                }else{
                    findViewById<TextView>(R.id.tv_currency).text =
                        currency.nickName
                }
                findViewById<TextView>(R.id.tv_name).text = currency.chinese
                ImageLoader.load(
                    this,
                    Uri.parse(currency.imageUrl),
                    findViewById(R.id.iv_country_img)
                )
                // Rates are fetched relative to the base currency, so changing it needs a new
                // request. This calls loadRates directly, without the network check.
                loadRates()
            } else if (requestCode == REQUEST_CODE_TWO && resultCode == RESULT_OK) {
                if(currency.id<5) {
                    findViewById<TextView>(R.id.tv_currency_two).text =currency.nickName.substring(1)
                }else{
                    findViewById<TextView>(R.id.tv_currency_two).text =
                        currency.nickName
                }
                findViewById<TextView>(R.id.tv_name_two).text = currency.chinese
                ImageLoader.load(
                    this,
                    Uri.parse(currency.imageUrl),
                    findViewById(R.id.iv_country_img_two)
                )
                // A new target currency needs only its own row recomputed from the rates already
                // held.
                updateTwoAmount()
            } else if (requestCode == REQUEST_CODE_THREE && resultCode == RESULT_OK) {
                if(currency.id<5) {
                    findViewById<TextView>(R.id.tv_currency_three).text = currency.nickName.substring(1)
                }else{
                    findViewById<TextView>(R.id.tv_currency_three).text =
                        currency.nickName
                }
                findViewById<TextView>(R.id.tv_name_three).text = currency.chinese
                ImageLoader.load(
                    this,
                    Uri.parse(currency.imageUrl),
                    findViewById(R.id.iv_country_img_three)
                )
                updateThreeAmount()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The coroutine runs in a scope that is not bound to this activity, so this cancel is what
        // stops it from touching views after the page is gone.
        job?.cancel()
    }

    override fun initData() {
        // Each index is passed as the digit itself, so buttonIds[i] must be the button for digit
        // i.
        for (index in 0..9) {
            findViewById<TextView>(KeyboardType.CALCULATOR.buttonIds[index]).setOnClickListener {
                calculator?.inputDigit(index)
            }
        }
        findViewById<CalculatorKeyboard>(R.id.calc_btn_erase).setOnEraseListener(object :
            CalculatorKeyboard.OnEraseListener {
            override fun onErase() {
                calculator?.erase()
            }
        })
        findViewById<TextView>(R.id.calc_btn_clear).setOnClickListener {
            calculator?.clear()

        }
        findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener {
            calculator?.inputDecimal()

        }

    }

    /**
     * When offline, the refresh indicator is stopped at once and no request is made.
     */
    private fun loadRatesIfOnline() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadRates()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadRates() {

        // The work runs on the main dispatcher, so views can be updated right after the call
        // returns. Each call overwrites job with the newest request.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = hashMapOf<String, Any>()
                params["appkey"] = "YOUR_APP_KEY"
                // Rates are requested for whatever base currency text is currently shown.
                params["currency"] = findViewById<TextView>(R.id.tv_currency).text.toString()

                val response = AccountBookClient(2).accountBookApi
                    .exchangeSingle(params)
                // Only "ok" counts as success. Any other msg is shown as a toast and the previous
                // map is kept.
                if (response.msg == "ok") {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<TextView>(R.id.tv_update_time).text =
                        "更新时间：" + DateFormatter.format(
                            Date(),
                            "MM.dd HH:mm:ss"
                        )

                    // The new map replaces the old one, and both rows are recomputed from it.
                    currencyMap = response.result.list
                    updateAllAmounts()
                }
                else Toast.makeText(this@CurrencyConverterActivity, response.msg, Toast.LENGTH_SHORT).show()

            } catch (e: Exception) {
                // Cancellation is rethrown so that cancelling job ends the coroutine without
                // showing a failure toast.
                if (e is CancellationException) throw e
                Toast.makeText(this@CurrencyConverterActivity, "加载失败：" + e.message, Toast.LENGTH_SHORT).show()
            } finally {
                // Whatever the reply, the pull indicator stops.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }
    }

    /**
     * Row two has three outcomes. If it matches the base currency, the amount is copied with two
     * decimals. If no rate is found, it shows the not-supported text. Otherwise it shows the
     * amount times the rate, for example "1,234.5" with rate 0.14 gives 172.83.
     */
    private fun updateTwoAmount() {
        if (findViewById<TextView>(R.id.tv_currency_two).text.toString() == findViewById<TextView>(
                R.id.tv_currency
            ).text.toString()
        ) {
            // Commas are stripped before parsing, so grouped text such as "1,234.5" parses as
            // 1234.5.
            val rate = findViewById<TextView>(R.id.tv_amount).text.toString().replace(",", "")
                .toDouble()

            findViewById<TextView>(R.id.tv_amount_two).text =
                String.format("%.2f", rate)

        } else {
            val exchangeRate =
                currencyMap?.get(
                    findViewById<TextView>(R.id.tv_currency_two).text.toString()
                )
            // The lookup is null both before any rates have loaded and when the map has no entry
            // for this code.
            if (exchangeRate == null) {
                findViewById<TextView>(R.id.tv_amount_two).text = "汇率换算不支持"
            } else {
                // The amount from tv_amount is multiplied by this currency's rate, then rounded to
                // two decimals for display.
                val rate =
                    exchangeRate.rate.toDouble() * (findViewById<TextView>(R.id.tv_amount).text.toString()
                        .replace(",", "").toDouble())

                findViewById<TextView>(R.id.tv_amount_two).text =
                    String.format("%.2f", rate)

            }
        }

    }

    /**
     * Row three follows the same three cases as row two, using its own views.
     */
    private fun updateThreeAmount() {
        if (findViewById<TextView>(R.id.tv_currency_three).text.toString() == findViewById<TextView>(
                R.id.tv_currency
            ).text.toString()
        ) {
            val rate = findViewById<TextView>(R.id.tv_amount).text.toString().replace(",", "")
                .toDouble()

            findViewById<TextView>(R.id.tv_amount_three).text =
                String.format("%.2f", rate)

        } else {
            val exchangeRate =
                currencyMap?.get(
                    findViewById<TextView>(R.id.tv_currency_three).text.toString()
                )
            if (exchangeRate == null) {
                findViewById<TextView>(R.id.tv_amount_three).text = "汇率换算不支持"
            } else {
                val rate =
                    exchangeRate.rate.toDouble() * (findViewById<TextView>(R.id.tv_amount).text.toString()
                        .replace(",", "").toDouble())

                findViewById<TextView>(R.id.tv_amount_three).text =
                    String.format("%.2f", rate)
            }
        }

    }
}
