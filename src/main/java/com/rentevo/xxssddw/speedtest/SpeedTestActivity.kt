/*
 * Runs a network speed test on this screen and shows its progress and results. A tap on the start
 * button, when a network is available and the button shows its idle label, goes through an
 * interstitial ad callback, switches the label and calls setupSpeedTest. That method starts the
 * SpeedTester view model and observes its SpeedResult stream, and result types 3, 5 and 6 fill the
 * delay and speed labels and the SpeedStats accumulator. After type 6 and a 500 ms delay, a
 * SpeedRecord is built from the label texts, uploaded, the labels are reset and ResultActivity
 * opens.
 */
package com.rentevo.xxssddw.speedtest

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.theme.loadFull
import app.theme.loadInterstitialAd
import appcore.data.local.db.SpeedRecordStore
import appcore.network.info.NetInfo
import appcore.speed.core.SizeFormatter
import appcore.speed.core.SpeedResult
import appcore.speed.core.viewmodel.SpeedTester
import appcore.utils.common.DeviceInfo
import app.util.common.NetworkUtils
import common.util.core.StatusBarTheme
import app.util.dialog.DateFormatter
import app.theme.showToast
import app.util.common.ClickUtils
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import com.speed.stats.model.SpeedStats
import com.widgets.counting.CountingTextView
import java.util.Date
import org.jetbrains.anko.startActivity

class SpeedTestActivity : BaseActivity() {
    /**
     * Used only for the delayed completion step, and onDestroy clears it so that step cannot run
     * after the screen is gone.
     */
    private val handler = Handler()

    /**
     * Stays null until the first start tap reaches setupSpeedTest.
     */
    var tester: SpeedTester? = null
    /**
     * Made fresh in setupSpeedTest before the observer is registered, so the observer's !!
     * dereferences hold.
     */
    private var speedStats: SpeedStats? = null

    override fun getLayoutId(): Int {
        // layout resource id of this screen
        return 2131492992
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including the 500 ms completion
        // runnable.
        handler.removeCallbacksAndMessages(null)
    }
    @SuppressLint("SetTextI18n")
    private fun setupSpeedTest(){
        // Each counter gets its range and a 2000 ms duration before any result arrives.
        var tv_nds=findViewById<CountingTextView>(R.id.tv_nds)
        tv_nds.setRange("10","20")
        tv_nds.setDuration(2000)

        var tv_up_speed=findViewById<CountingTextView>(R.id.tv_up_speed)
        tv_up_speed.setRange("1.00","20.00")
        tv_up_speed.setDuration(2000)

        var tv_down_speed=findViewById<CountingTextView>(R.id.tv_down_speed)
        tv_down_speed.setRange("1","20")
        tv_down_speed.setDuration(2000)

        // The view model is scoped to this activity, and results reach the observer below only
        // while the activity's lifecycle is active.
        tester = ViewModelProviders.of(this).get(SpeedTester::class.java)
        tester!!.start()
        speedStats=SpeedStats();
        tester!!.observe().observe(this, object : Observer<SpeedResult?> {
            override fun onChanged(result: SpeedResult?) {

                // Null results are ignored entirely.
                if(result!=null){
                    // Math.random() is in [0, 1), so 1 + value * 20 truncates to an integer from 1
                    // to 20. For example, 0.37 gives 8.4, which shows as 8.
                    val speedFormatted: String = (1 + Math.random() * 20).toInt().toString()

                    findViewById<CountingTextView>(R.id.tv_down_speed).setText("" + speedFormatted)

                    when (result.type) {
                        // current speed sample
                        5 -> {

                           // The same formatted value goes to tv_speed, tv_up_speed and NetInfo,
                           // and toFloat throws if that text is not a plain number.
                           val entry = SizeFormatter.toSizeEntry(result.speed.toLong())
                            findViewById<TextView>(R.id.tv_speed).setText(SizeFormatter.formatDouble(entry.value))
                            findViewById<CountingTextView>(R.id.tv_up_speed).setText("" + SizeFormatter.formatDouble(entry.value).toString())
                            // Keeps the running maximum of type 5 samples.
                            if (result.speed > speedStats!!.maxSpeed) {
                                speedStats!!.setMaxSpeed(result.speed)
                            }
                            var receiveSpeed: String = SizeFormatter.formatDouble(entry.value)
                            NetInfo.getInstance().setCurrentSpeed(receiveSpeed.toFloat())
                        }
                        // average speed, the test is finished
                        6 -> {
                            speedStats!!.setAverageSpeed(result.speed)
                            // Once 500 ms have passed, the runnable first clears the handler so no
                            // other queued work runs.
                            handler.postDelayed({
                                handler.removeCallbacksAndMessages(null)

                                // The record is built inside the loadFull callback, so it reads
                                // the labels as they stand when that callback runs.
                                loadFull {
                                    showToast("测速完成")
                                    var speedBean: SpeedRecord = SpeedRecord()

                                    speedBean.wifiName= findViewById<TextView>(R.id.tv_wifi_name).text.toString()
                                    // tv_up_speed's text is stored as downSpeed and
                                    // tv_down_speed's as upSpeed.
                                    speedBean.downSpeed=findViewById<CountingTextView>(R.id.tv_up_speed).text.toString()
                                    speedBean.upSpeed=findViewById<CountingTextView>(R.id.tv_down_speed).text.toString()
                                    speedBean.nds=findViewById<CountingTextView>(R.id.tv_nds).text.toString()
                                    speedBean.deviceName= DeviceInfo.getDeviceName()
                                    speedBean.createTime= DateFormatter.format(Date(), "yyyy-MM-dd HH:mm")
                                    SpeedRecordStore.upload(speedBean)

                                    // This must come after the fields are read, since it zeroes
                                    // every label and restores the idle start label, which allows
                                    // a new test.
                                    initLabels()
                                    startActivity<ResultActivity>("netspeetbean" to speedBean)

                                }



                            }, 500)
                        }
                        // network delay
                        3 -> {
                            // A non-positive delay shows 0.00 and is recorded as -1.
                            if (result.speed > 0) {
                                findViewById<CountingTextView>(R.id.tv_nds).setText("" + result.speed)
                                speedStats!!.setNetDelay(result.speed)
                            } else {
                                findViewById<CountingTextView>(R.id.tv_nds).setText("0.00")
                                speedStats!!.setNetDelay(-1)
                            }

                        }
                    }

                }


            }
        })
    }

    private fun initLabels(){
        var tv_wifi_name=findViewById<TextView>(R.id.tv_wifi_name)
        tv_wifi_name.setText(NetInfo.getInstance().getWifiName())

        findViewById<TextView>(R.id.tv_speed).setText("0")
        findViewById<CountingTextView>(R.id.tv_down_speed).setText("0")
        findViewById<CountingTextView>(R.id.tv_up_speed).setText("0")
        findViewById<CountingTextView>(R.id.tv_nds).setText("0")
        // Restoring this exact text is what lets the equality check in the start click handler
        // pass again.
        findViewById<TextView>(R.id.tv_start).setText("开始测速")
    }


    override fun onInitState(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }
       val v = findViewById<RelativeLayout>(R.id.rl_main_top)
        StatusBarTheme.setStatusBarPadding(this, v)
        val btn = findViewById<TextView>(R.id.tv_start)
        ClickUtils.setOnClick(btn, object : ClickUtils.OnClickListener {
            override fun onClick() {
                // When offline, a tap only shows a toast and starts nothing.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast("当前无网络，请连接网络")
                    return
                }
                // While a test runs the label differs from the idle text, so repeated taps do
                // nothing.
                if(findViewById<TextView>(R.id.tv_start).getText()=="开始测速"){

                    // The label change and the test start happen only in the ad callback.
                    loadInterstitialAd(this@SpeedTestActivity){
                        findViewById<TextView>(R.id.tv_start).setText("测速中...")
                        setupSpeedTest()
                    }

                }
            }
        })
        val ivHistory = findViewById<ImageView>(R.id.iv_history)
        ClickUtils.setOnClick(ivHistory, object : ClickUtils.OnClickListener {
            override fun onClick() {
                loadInterstitialAd(this@SpeedTestActivity){
                    startActivity<HistoryActivity>()
                }
            }
        })
        // On first show, the Wi-Fi name is filled in and all counters read 0.
        initLabels()
    }
}
