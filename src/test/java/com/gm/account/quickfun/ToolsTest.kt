package com.gm.account.quickfun

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SectionIndexer
import android.widget.TextView
import android.widget.WrapperListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.index.ItemComparator
import appcore.data.local.db.SpeedRecordStore
import com.app.accounting.currency.ui.CurrencyConverterActivity
import com.app.accounting.currency.ui.CurrencySearchActivity
import com.calculator.module.ui.tax.LocationSelectActivity
import com.calculator.module.ui.tax.SpecialDeductionActivity
import com.calculator.module.ui.tax.SpecialDeductionExplainActivity
import com.rentevo.xxssddw.jljllhh.eedfr.DeductionItem
import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem
import com.rentevo.xxssddw.speedtest.HistoryActivity
import com.rentevo.xxssddw.speedtest.ResultActivity
import com.rentevo.xxssddw.speedtest.SpeedRecord
import com.rentevo.xxssddw.speedtest.SpeedTestActivity
import core.util.common.CurrencyManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @get:Rule
    val rule = ServerRule()

    private inline fun <reified T : Activity> open(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    private fun ListView.names() = (headerViewsCount until count).map { (getItemAtPosition(it) as HeroItem).nickName }

    private fun openConverterWithRates() = open<CurrencyConverterActivity>().also { cc ->
        waitFor { cc.text(R.id.tv_update_time).startsWith("更新时间") }
    }

    @Test
    fun convertsTheTypedAmountAndACurrencyPickedBySearch() {
        val cc = openConverterWithRates()
        listOf(R.id.calc_btn_1, R.id.calc_btn_0, R.id.calc_btn_0).forEach { cc.tap(it) }
        assertEquals("100", cc.text(R.id.tv_amount))
        assertEquals("14.29", cc.text(R.id.tv_amount_two)) // 100 CNY in USD (7.0 yuan each)
        assertEquals("111.11", cc.text(R.id.tv_amount_three)) // in HKD (0.9 yuan each)

        cc.tap(R.id.ll_unit_two)
        val pick = cc.next()
        val search = open<CurrencySearchActivity>(pick)
        val list = search.findViewById<ListView>(R.id.currency_listview)
        assertEquals(CurrencyManager.getCurrencyList().size + 4, list.names().size)
        search.tap(R.id.iv_currency_search)
        search.findViewById<EditText>(R.id.input_search_query).setText("欧元")
        waitFor { list.count == 1 }
        list.performItemClick(null, 0, 0)
        assertTrue(search.isFinishing)
        shadowOf(cc).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertEquals("EUR", cc.text(R.id.tv_currency_two))
        assertEquals("13.33", cc.text(R.id.tv_amount_two))

        // a keyword cleared in search mode shows the header again, and a tap returns the tapped row
        val again = open<CurrencySearchActivity>(pick)
        val all = again.findViewById<ListView>(R.id.currency_listview)
        again.tap(R.id.iv_currency_search)
        again.findViewById<EditText>(R.id.input_search_query).setText("欧元")
        waitFor { all.count == 1 }
        again.findViewById<EditText>(R.id.input_search_query).setText("")
        waitFor { all.headerViewsCount == 1 && all.count > 2 }
        val tapped = all.getItemAtPosition(2) as HeroItem
        all.performItemClick(null, 2, 0)
        assertEquals(tapped.nickName, (shadowOf(again).resultIntent.getSerializableExtra("CurrencyBean") as HeroItem).nickName)

        // a failed rate request stops the pull and says so
        System.setProperty("hostUrl.2", "http://127.0.0.1:1/")
        val pull = cc.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(pull.autoRefresh())
        waitFor { !pull.isRefreshing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加载失败"))
    }

    @Test
    fun equalCurrenciesHashAlikeAndNullIndexKeysSortFirst() {
        fun item(id: Int, fullName: String?) = HeroItem(id, "EUR", fullName, "", "欧元")
        assertTrue(hashSetOf(item(1, "Euro")).contains(item(1, "Euro")))
        val order = ItemComparator()
        assertEquals(listOf(0, 1, -1), listOf(order.compare(item(1, null), item(2, null)),
            order.compare(item(1, "A"), item(2, null)), order.compare(item(1, null), item(2, "A"))).map { Integer.signum(it) })
    }

    @Test
    fun specialDeductionsReturnTheCheckedCountAndSum() {
        val sd = open<SpecialDeductionActivity>()
        val rows = sd.findViewById<RecyclerView>(R.id.rcv_special_item)
        waitFor { rows.childCount == 6 }
        listOf(0, 4).forEach { // 子女教育 1000, 住房租金 1500
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame lays the rows out again
            rows.getChildAt(it).performClick()
        }

        sd.tap(R.id.tv_item_explain)
        val explain = open<SpecialDeductionExplainActivity>(sd.next())
        assertEquals("专项附加扣除说明", explain.text(R.id.tv_title))

        sd.onBackPressed()
        assertTrue(sd.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sd).resultCode)
        val result = shadowOf(sd).resultIntent
        assertEquals(2, result.getIntExtra("count", 0))
        assertEquals(2500, result.getIntExtra("sum", 0))
        assertEquals(6, result.getParcelableArrayListExtra<DeductionItem>("itemList")!!.size)
    }

    @Test
    fun locationListIsAToZAndReturnsTheTappedCity() {
        val ls = open<LocationSelectActivity>()
        val list = ls.findViewById<ListView>(R.id.listview)
        val names = list.names()
        assertEquals("北京", names.first())
        assertEquals("郑州", names.last())
        // 杭州 is in H, which I (no city) follows: the fast-scroll index still says H.
        val index = (list.adapter as WrapperListAdapter).wrappedAdapter as SectionIndexer
        val hangzhou = names.indexOf("杭州")
        assertEquals("H", index.sections[index.getSectionForPosition(hangzhou)])

        list.performItemClick(null, names.indexOf("深圳") + list.headerViewsCount, 0)
        assertTrue(ls.isFinishing)
        assertEquals("深圳", (shadowOf(ls).resultIntent.getSerializableExtra("OODFLZF") as HeroItem).nickName)
    }

    @Test
    fun speedRunAgainstTheLocalServerSavesARecordThatTheHistoryLists() {
        val speed = open<SpeedTestActivity>()
        speed.tap(R.id.tv_start)
        assertEquals("测速中...", speed.text(R.id.tv_start))
        waitFor { speed.tester?.observe()?.value?.type == 6 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitFor { ShadowToast.getTextOfLatestToast() == "测速完成" }
        assertEquals("开始测速", speed.text(R.id.tv_start))

        val shown = speed.next()
        val record = shown.getSerializableExtra("netspeetbean") as SpeedRecord
        assertTrue(record.downSpeed.toFloat() > 0)
        assertEquals(record.downSpeed, SpeedRecordStore.records().single().downSpeed)
        assertEquals(record.downSpeed, open<ResultActivity>(shown).text(R.id.tv_result_down))

        speed.tap(R.id.iv_history)
        val history = open<HistoryActivity>(speed.next())
        val rows = history.findViewById<RecyclerView>(R.id.rv_records)
        waitFor { rows.childCount == 1 }
        assertEquals("下载 ${record.downSpeed} MB/s", rows.getChildAt(0).findViewById<TextView>(R.id.tv_record_down).text)
    }
}
