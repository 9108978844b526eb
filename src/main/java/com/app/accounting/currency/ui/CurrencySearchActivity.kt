/*
 * Lets the user pick a currency from a list and returns it to the calling screen. onInitState
 * builds the list from CurrencyManager's currencies with a header row, wires the back, search,
 * cancel and clear buttons, and registers the activity as the search box's TextWatcher. Each text
 * change trims and upper-cases the query, then starts a SearchTask after cancelling any unfinished
 * one. The task filters currencyList off the main thread and, in onPostExecute, swaps in its own
 * result list and a new adapter. A tap on a row puts the chosen HeroItem in an Intent extra named
 * CurrencyBean and finishes with RESULT_OK.
 */
package com.app.accounting.currency.ui

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import com.ui.widget.CurrencyListView

import java.io.Serializable
import java.util.Locale

import core.util.common.CurrencyManager
import common.util.core.StatusBarTheme
import core.adapter.common.CurrencyAdapter
import core.feature.common.bill.month.CurrencyHeroItems

class CurrencySearchActivity : BaseActivity(), TextWatcher {
    private var searchKeyword: String? = null
    /**
     * True between tapping the search icon and tapping the back text; a SearchTask filters and
     * publishes only while it is true, and taps read search results only while it is true.
     */
    private var inSearchMode = false
    /**
     * Inflated once in onInitState, then removed or re-added as the keyword becomes non-empty or
     * empty, so the list's headerViewsCount changes during a search.
     */
    private var headerView: View? = null
    private var currencyList: List<HeroItem>? = null
    /**
     * Replaced wholesale by each finished SearchTask's own list rather than filled in place; while
     * it is empty, taps read from currencyList instead.
     */
    private var searchResults: MutableList<HeroItem>? = null
    private var searchTask: SearchTask? = null
    /**
     * Guards only the publishing step in onPostExecute.
     */
    private val lock = Any()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The query is read from the EditText itself rather than from the Editable argument.
        var searchText = (findViewById<View>(R.id.input_search_query) as EditText).text.toString()
        var start = 0
        // Trims every char at or below a space from both ends: start walks forward to the first
        // visible char, then end walks back. For "  usd " start stops at 2 and end at 4, giving
        // "usd" and the keyword "USD". An all-blank box leaves start past end and an empty
        // keyword.
        var end = searchText.length - 1
        var startFinish = false
        while (start <= end) {
            var startEmpty = searchText[if (!startFinish) start else end] <= ' '
            if (!startFinish) {
                if (!startEmpty) {
                    startFinish = true
                } else {
                    start++
                }
            } else {
                if (!startEmpty) {
                    break
                }
                end--
            }
        }
        searchText = searchText.subSequence(start, end + 1).toString()
        searchKeyword = searchText.uppercase(Locale.getDefault())
        // An unfinished task is cancelled so its results don't land after the newer query's; a
        // fresh task is made each time because an AsyncTask can execute only once.
        if (searchTask != null && searchTask!!.status != AsyncTask.Status.FINISHED) {
            try {
                searchTask?.cancel(true)
            } catch (ex: Exception) {
                Log.i("OODFLTQ", "Fail to cancel running search task")
            }
        }
        searchTask = SearchTask()
        searchTask!!.execute(searchKeyword)
    }

    override fun getLayoutId(): Int {
        return 2131492928
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById<View>(R.id.rl_rate_top) as RelativeLayout)
        StatusBarTheme.setDarkFont(this, true)
        findViewById<View>(R.id.iv_back).setOnClickListener { _ -> finish() }
        // Enters search mode with the full list still shown and the header kept, until a non-empty
        // keyword makes a task remove the header.
        findViewById<View>(R.id.iv_currency_search).setOnClickListener { _ ->
            inSearchMode = true
            (findViewById<View>(R.id.rl_search_tv) as RelativeLayout).visibility = View.GONE
            (findViewById<View>(R.id.ll_search_et) as LinearLayout).visibility = View.VISIBLE
            val mAdapter = CurrencyAdapter(this@CurrencySearchActivity, 2131492943, currencyList)
            (findViewById<View>(R.id.currency_listview) as CurrencyListView).setInSearchMode(true)
            (findViewById<View>(R.id.currency_listview) as CurrencyListView).setAdapter(mAdapter)
        }
        // inSearchMode is cleared before the box is emptied, so the SearchTask that setText("")
        // starts filters nothing and its onPostExecute changes nothing.
        findViewById<View>(R.id.tv_back).setOnClickListener { _ ->
            inSearchMode = false
            (findViewById<View>(R.id.rl_search_tv) as RelativeLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.ll_search_et) as LinearLayout).visibility = View.GONE
            (findViewById<View>(R.id.input_search_query) as EditText).setText("")
            // A search may have removed the header; the count check avoids adding it twice.
            if ((findViewById<View>(R.id.currency_listview) as ListView).headerViewsCount <= 0) {
                (findViewById<View>(R.id.currency_listview) as ListView).addHeaderView(headerView)
            }
            val mAdapter = CurrencyAdapter(this@CurrencySearchActivity, 2131492943, currencyList)
            (findViewById<View>(R.id.currency_listview) as CurrencyListView).setInSearchMode(false)
            (findViewById<View>(R.id.currency_listview) as CurrencyListView).setAdapter(mAdapter)
            // Once cleared, later taps read from currencyList.
            searchResults?.clear()

            /**
             * 退出搜索
             */
            hideKeyboard()

        }
        findViewById<ImageView>(R.id.iv_search_clear).setOnClickListener { _ ->
            (findViewById<View>(R.id.input_search_query) as EditText).setText("")
        }
        // The header is added before the adapter is set, an order that ListView required on older
        // platform levels.
        headerView = LayoutInflater.from(this).inflate(2131493007, null)
        (findViewById<View>(R.id.currency_listview) as CurrencyListView).addHeaderView(headerView)
        searchResults = ArrayList()
        currencyList = CurrencyHeroItems.toHeroItems(CurrencyManager.getCurrencyList())
        val mAdapter = CurrencyAdapter(this, 2131492943, currencyList)
        //右侧索引的实现

        (findViewById<View>(R.id.currency_listview) as CurrencyListView).isFastScrollEnabled = true
        (findViewById<View>(R.id.currency_listview) as ListView).adapter = mAdapter
        (findViewById<View>(R.id.currency_listview) as ListView).onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                if ((findViewById<View>(R.id.currency_listview) as ListView).headerViewsCount > 0 && position == 0) return@OnItemClickListener
                // Position 0 is the header only while one is attached, which the check above
                // relies on to ignore it.
                var intent = Intent()
                // Search results are indexed by raw position because onPostExecute removes the
                // header when the keyword is non-empty.
                // An empty keyword shows the header again, so its count is taken off.
                if (inSearchMode && (if (searchResults != null) searchResults!!.size else 0) > 0) {
                    intent.putExtra("CurrencyBean", searchResults!![position - (findViewById<View>(R.id.currency_listview) as ListView).headerViewsCount] as Serializable?)
                } else {
                    // Outside search mode, or with no matches, one header row is taken off:
                    // position 3 maps to currencyList[2].
                    intent.putExtra("CurrencyBean", currencyList!![position - 1] as Serializable?)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        (findViewById<View>(R.id.input_search_query) as EditText).addTextChangedListener(this)

    }

    override fun initData() {


    }

    /**
     * Hides the soft keyboard through the decor view's window token; flag 0 asks for no special
     * hide behaviour.
     */
    private fun hideKeyboard() {
        val view = this.window.peekDecorView()//一个隐藏当前界面的软键盘的窗口
        val inputmanger = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)

    }

    private inner class SearchTask : AsyncTask<String, Void?, String?>() {
        /** This task's own results; the list and its click handler take them only when it finishes. */
        private val searchResults: MutableList<HeroItem> = ArrayList()

        override fun doInBackground(vararg params: String?): String? {
            // searchResults is this task's own list, not the one shown, and is filled from scratch on every
            // run.
            if (searchResults != null) searchResults!!.clear()
            // This is the trimmed, upper-cased keyword passed by afterTextChanged.
            val keyword = params[0]!!
            if (inSearchMode) {
                for (info in currencyList!!) {
                    // Items whose nickName or fullName begins with "#" are skipped.
                    if (!info.nickName.startsWith("#")) {
                        if (info.fullName.startsWith("#")) {
                            continue
                        }
                        // Only fullName is upper-cased before matching; nickName and chinese are
                        // compared as stored. An empty keyword matches every remaining item, since
                        // indexOf("") returns 0.
                        val inFullName = info.fullName.uppercase(Locale.getDefault()).indexOf(keyword) > -1
                        val inNickName = info.nickName.indexOf(keyword) > -1
                        val inChinese = info.chinese.indexOf(keyword) > -1
                        if (inFullName || inNickName || inChinese) {
                            searchResults?.add(info)
                        }
                    }
                }
            }
            // The matches travel in the task's own list, not in this return value.
            return null
        }

        override fun onPostExecute(params: String?) {
            // Runs on the main thread after doInBackground, and AsyncTask does not call it for a
            // task cancelled before finishing.
            synchronized(lock) {
                // Results are dropped if search mode was left while the task ran.
                if (inSearchMode) {
                    this@CurrencySearchActivity.searchResults = searchResults
                    // searchKeyword is the activity's latest keyword, which can be newer than the
                    // one this task searched.
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        (findViewById<View>(R.id.currency_listview) as ListView).removeHeaderView(
                            headerView
                        )
                    } else {
                        if ((findViewById<View>(R.id.currency_listview) as ListView).headerViewsCount <= 0) {
                            (findViewById<View>(R.id.currency_listview) as ListView)
                                .addHeaderView(headerView)
                        }
                    }
                    // A new adapter over this task's list replaces the old one rather than
                    // updating it in place.
                    val mAdapter = CurrencyAdapter(
                        this@CurrencySearchActivity, 2131492943,
                        searchResults
                    )
                    (findViewById<View>(R.id.currency_listview) as CurrencyListView).setInSearchMode(true)
                    (findViewById<View>(R.id.currency_listview) as CurrencyListView).setAdapter(mAdapter)
                }
            }
        }
    }
}
