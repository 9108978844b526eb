/*
 * Searches account-book bills by keyword and shows the results in a paged list with
 * pull-to-refresh and load-more. Typing, pulling to refresh, loading more and coming back from the
 * detail screen each set pageNum and the isRefresh/isLoadMore flags before calling getData.
 * getData reads those flags to decide whether to clear billList and which spinner to stop. Each
 * result group is flattened into billList as a header row followed by its entries, and the adapter
 * shows that list directly. Each getData call cancels the previous job, and onDestroy cancels the
 * last one.
 */
package com.obrotec.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.ui.base.BaseActivity
import com.app.ui.listeners.BillDetailActivity
import com.gm.account.quickfun.R
import com.accounting.model.BillGroupData
import common.adapter.core.BillAdapter
import app.theme.isLoginRequired
import app.theme.logout
import app.theme.showToast
import app.bill.ui.SearchBillItem
import app.accountbook.api.AccountBookClient
import app.util.common.NetworkUtils
import common.util.core.StatusBarTheme
import kotlinx.android.synthetic.main.activity_bill_list.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillListActivity : BaseActivity() {

    var adapter: BillAdapter? = null

    /**
     * The adapter is built on this same list instance, so getData changes it in place and only
     * needs notifyDataSetChanged.
     */
    val billList = mutableListOf<SearchBillItem>()
    /**
     * Pages start at 1. A refresh resets the page to 1 and load-more increments it, so a second
     * load-more asks for page 3.
     */
    var pageNum = 1
    var pageSize = 15
    /**
     * These two flags are set as opposite values before each request, so at most one spinner is
     * stopped per response.
     */
    var isRefresh = true //下拉刷新
    var isLoadMore = false //加载更多

    private var job: Job? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从详情页返回后重新加载搜索结果
        if (requestCode == 100) {
            if (et_search.text.toString().isNotEmpty()) {
                pageNum = 1
                isRefresh = true
                isLoadMore = false
                getData(et_search.text.toString())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_list
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope in getData is not tied to the activity's lifecycle, so this cancel is what
        // stops a pending request from touching views after the activity is destroyed.
        job?.cancel()
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, ll_top)
        StatusBarTheme.setDarkFont(this, true)
        var linearManager = LinearLayoutManager(this)
        linearManager.setOrientation(LinearLayoutManager.VERTICAL)
        xrv_bill_data.setLayoutManager(linearManager)
        class_heaer.setEnableLastTime(false)
        // The adapter is given billList itself rather than a copy, which later changes rely on.
        adapter = BillAdapter(billList)
        xrv_bill_data.setAdapter(adapter)

        var view = LayoutInflater.from(this)
            .inflate(R.layout.ad_blank_item, null)
        adapter!!.addHeaderView(view)
    }

    override fun initData() {
        refresh.setOnRefreshListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            if (et_search.text.toString().isNotEmpty()) {
                getData(et_search.text.toString())
            } else {
                // With an empty search box nothing is fetched, so the spinner is closed here
                // instead of in getData.
                refresh.finishRefresh()
            }
        }

        refresh.setOnLoadMoreListener {
            isRefresh = false
            isLoadMore = true
            // pageNum is raised before the network check. On the offline path and on a thrown
            // error, stopSpinner lowers it back.
            pageNum++
            if (et_search.text.toString().isNotEmpty()) {
                getData(et_search.text.toString())
            } else {
                refresh.finishLoadMore()
            }
        }

        adapter!!.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.ll_item -> {
                    // The clicked row must carry a userAccountBook, otherwise the !! throws.
                    var book = billList.get(i).userAccountBook!!
                    val intent: Intent = Intent(this, BillDetailActivity::class.java)
                    intent.putExtra("billId", book.id)
                    intent.putExtra("billTypeName", book.billTypeName)
                    intent.putExtra("billName", book.billName)
                    intent.putExtra("billAmount", book.billAmount.toString())
                    intent.putExtra("billDate", book.billDate)
                    intent.putExtra("remarks", book.remarks)
                    startActivityForResult(intent, 100)
                }
            }
        }

        tv_cancel.setOnClickListener {
            finish()
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // onTextChanged runs on every keystroke, so each change restarts at page 1 and
                // cancels the request already in flight. Input that is only spaces trims to empty
                // and clears the list.
                var keyWords = s.toString().trim()
                if (keyWords.isNotEmpty()) {
                    pageNum = 1
                    isRefresh = true
                    isLoadMore = false
                    getData(keyWords)
                } else {
                    billList.clear()
                    adapter!!.setNewData(billList)
                    adapter!!.notifyDataSetChanged()
                    // No request is made on this branch, so any open spinner is closed here.
                    if (isRefresh) {
                        refresh.finishRefresh()
                    }
                    if (isLoadMore) {
                        refresh.finishLoadMore()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


    }

    fun getData(likeName: String) {
        var params = HashMap<String, Any>()
        params.put("pageNum", pageNum)
        params.put("pageSize", pageSize)
        params.put("likeName", likeName)
        // Offline, no request is made: a toast is shown and the spinner and page number go back.
        if (!NetworkUtils.isNetworkAvailable()) {
            dismissProgress()
            showToast("网络连接失败")
            stopSpinner()
            return
        }
        // Cancelling first means an older, slower response cannot overwrite results for a newer
        // keyword.
        job?.cancel()
        // The coroutine runs on the Main dispatcher, so changes to billList and views happen on
        // the UI thread.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val listApi = AccountBookClient(1).accountBookApi
                val result = listApi.pageSearchList(params)
                // The spinner is stopped before result.code is checked, so it closes on success
                // and on error codes alike.
                if (isRefresh) {
                    refresh.finishRefresh()
                }
                if (isLoadMore) {
                    refresh.finishLoadMore()
                }
                if (result.code == 200) {
                    var data: List<BillGroupData> =
                        result.data as List<BillGroupData>
                    // A refresh replaces the list, while load-more appends to it.
                    if (isRefresh) {
                        billList.clear()
                    }
                    if (data.size > 0) {
                        data.forEach {
                            // Each group adds a header row and then one row per entry. For
                            // example, groups with 3 and 1 entries add 6 rows.
                            var header = SearchBillItem(true, it)
                            billList.add(header)
                            if (it.userAccountBooks!!.isNotEmpty()) {
                                it.userAccountBooks.forEach {
                                    var data = SearchBillItem(it)
                                    billList.add(data)
                                }
                            }

                        }
                    }
                    adapter!!.notifyDataSetChanged()
                } else {
                    if (isLoginRequired(result.code, result.message)) {
                        logout(this@BillListActivity)
                    } else {
                        showToast(result.message)
                    }
                }
            } catch (e: Exception) {
                // A cancelled job is rethrown so that a superseded search shows no toast and does
                // not lower pageNum.
                if (e is CancellationException) throw e
                dismissProgress()
                showToast(e.toString())
                stopSpinner()
            }
        }

    }

    /** Stops the running spinner of a request that failed; a failed load-more keeps its page. */
    private fun stopSpinner() {
        if (isRefresh) {
            refresh.finishRefresh()
        }
        if (isLoadMore) {
            refresh.finishLoadMore()
            // Lowering the page means the next load-more asks for the same page again. For
            // example, a failed request for page 3 leaves pageNum at 2.
            pageNum--
        }
    }
}
