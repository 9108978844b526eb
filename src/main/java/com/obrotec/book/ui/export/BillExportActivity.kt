/*
 * Lets the user choose a start and end date, checks the range, and writes the account records for
 * that range to a CSV file. Tapping either date row builds a new DatePickerDialog, and pickDate
 * wires it so the chosen date goes into the matching TextView and the range is checked again. The
 * confirm button runs the same checks and then, through loadFull, calls exportCsv, which on an IO
 * coroutine asks AccountBookClient for the records in params and writes one row per expense or
 * income record. The two date TextViews are the shared state: every step reads the range back from
 * their yyyy-MM-dd text.
 */
package com.obrotec.book.ui.export

import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.accountbook.api.AccountBookClient
import app.dialog.DatePickerDialog
import app.theme.isLoginRequired
import app.theme.loadNative
import app.theme.loadFull
import app.theme.logout
import app.theme.showToast
import app.util.dialog.DateFormatter
import app.util.common.NetworkUtils
import common.util.core.StatusBarTheme
import app.util.common.ClickUtils
import app.util.common.exportRoot
import app.util.common.onExportFinished
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileWriter
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class BillExportActivity : BaseActivity() {
    /**
     * Holds the running export coroutine so onDestroy can cancel it.
     */
    private var job: Job? = null
    /**
     * Replaced by a new dialog on every date-row tap; pickDate and its listener dereference it
     * with !!, so it must be assigned before pickDate runs.
     */
    var dateSelection: DatePickerDialog? = null
    val exportDir = Environment.getExternalStorageDirectory().toString() + "/MyTest"
    /**
     * Assigned by each exportCsv run and closed in that run's finally block.
     */
    var csvWriter: FileWriter? = null
    /**
     * Insertion-ordered map; each export overwrites startDate and endDate, so only the latest
     * range is sent.
     */
    val params: MutableMap<String, Any> = LinkedHashMap<String, Any>()

    init {
        File(exportDir)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null job, when no export was started, makes this a no-op.
        job?.cancel()
    }

    /**
     * Confirm writes the picked date into the given field (start or end), closes the dialog and
     * rechecks the range; cancel only closes it.
     */
    fun pickDate(textView: TextView) {
        dateSelection!!.setListener(
            object : DatePickerDialog.Listener {
                override fun onCancel() {
                    this@BillExportActivity.dateSelection!!.dismiss()
                }

                override fun onConfirm(date: String) {
                    textView.text = date
                    this@BillExportActivity.dateSelection!!.dismiss()
                    // Warns as soon as a pick makes the range invalid, before the user presses
                    // confirm.
                    this@BillExportActivity.validateDateRange()
                }
            },
        )
    }

    // layout resource id of this screen
    override fun getLayoutId(): Int = 2131492908

    override fun initData() {
        loadNative(findViewById<FrameLayout>(R.id.fl_a_container))
        ClickUtils.setOnClick(
            findViewById<ConstraintLayout>(R.id.cl_start),
        ) {
            // The dialog opens on the date already shown, so the picker starts from the current
            // choice.
            val shownDate = findViewById<TextView>(R.id.tv_start_time).getText().toString()
            val activity = this@BillExportActivity
            this@BillExportActivity.dateSelection =
                DatePickerDialog(
                    activity,
                    shownDate,
                )
            // window!! assumes the dialog's window exists right after construction, before show.
            this@BillExportActivity.dateSelection!!.window!!.setGravity(Gravity.BOTTOM)
            // The listener is attached before show, so it is in place when the user confirms.
            pickDate(findViewById<TextView>(R.id.tv_start_time))
            this@BillExportActivity.dateSelection!!.show()
        }
        ClickUtils.setOnClick(
            findViewById<ConstraintLayout>(R.id.cl_end),
        ) {
            val shownDate = findViewById<TextView>(R.id.tv_end_time).getText().toString()
            val activity = this@BillExportActivity
            this@BillExportActivity.dateSelection =
                DatePickerDialog(
                    activity,
                    shownDate,
                )
            this@BillExportActivity.dateSelection!!.window!!.setGravity(Gravity.BOTTOM)
            pickDate(findViewById<TextView>(R.id.tv_end_time))
            this@BillExportActivity.dateSelection!!.show()
        }
        ClickUtils.setOnClick(
            findViewById<ImageView>(R.id.iv_back),
        ) { this@BillExportActivity.finish() }
        ClickUtils.setOnClick(
            findViewById<LinearLayout>(R.id.btn_confirm),
        ) {
            val start_date_val = findViewById<TextView>(R.id.tv_start_time).getText()
            val end_date_val = findViewById<TextView>(R.id.tv_end_time).getText()
            // Same pattern that onInitState writes, so the default dates parse.
            val format = java.text.SimpleDateFormat("yyyy-MM-dd")
            val start_date = format.parse(start_date_val as String)
            val end_date = format.parse(end_date_val as String)
            // Only a start strictly after the end is refused; equal dates pass and export a single
            // day.
            if (start_date.time > end_date.time) {
                showToast("结束时间必须大于等于开始时间")
                return@setOnClick
            }
            val daysBetween =
                DateFormatter.daysBetween(
                    start_date_val.toString(),
                    end_date_val.toString(),
                )
            // A span that daysBetween reports as 366 still passes; 367 is refused with a toast.
            if (daysBetween > 366) {
                showToast("目标范围不能超出366天")
                return@setOnClick
            }
            // The export starts only once loadFull invokes this callback.
            this@BillExportActivity.loadFull {
                this@BillExportActivity.exportCsv()
            }
        }
    }

    fun exportCsv() {
        // Without a connection no coroutine starts and no file is created.
        if (NetworkUtils.isConnected()) {
            job =
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The leading slash lets the name be appended directly to the root path as
                        // a subfolder.
                        val folderName = "/" + getResources().getString(R.string.app_name)
                        val appName = "${getResources().getString(R.string.app_name)}账单"
                        // Name is the app name plus a suffix, then the start text, a separator and
                        // the end text, ending in .csv.
                        val fileName =
                            "$appName${findViewById<TextView>(
                                R.id.tv_start_time,
                            ).getText()} 至 ${findViewById<TextView>(
                                R.id.tv_end_time,
                            ).getText()}.csv"
                        val rootDir = exportRoot(this@BillExportActivity)
                        // mkdirs also creates any missing parent folders.
                        if (!File(rootDir.getAbsolutePath() + folderName).exists()) {
                            File(rootDir.getAbsolutePath() + folderName).mkdirs()
                        }
                        val csvFile = File(rootDir.getAbsolutePath() + folderName, fileName)
                        // The file is created or truncated before the request, so it exists even
                        // when the request fails or the range is empty.
                        csvWriter = FileWriter(csvFile)
                        // Both dates are parsed and formatted again so params carry them in the
                        // yyyy-MM-dd form.
                        val fd =
                            Calendar.getInstance().apply {
                                time =
                                    DateFormatter.parse(
                                        findViewById<TextView>(
                                            R.id.tv_start_time,
                                        ).getText().toString(),
                                        "yyyy-MM-dd",
                                    )
                            }
                        val start = SimpleDateFormat("yyyy-MM-dd").format(fd.time)
                        val fa =
                            Calendar.getInstance().apply {
                                time =
                                    DateFormatter.parse(
                                        findViewById<TextView>(
                                            R.id.tv_end_time,
                                        ).getText().toString(),
                                        "yyyy-MM-dd",
                                    )
                            }
                        val end = SimpleDateFormat("yyyy-MM-dd").format(fa.time)
                        params.put("startDate", start)
                        params.put("endDate", end)
                        val response =
                            AccountBookClient(
                                1,
                            ).accountBookApi.exportDataList(this@BillExportActivity.params)
                        // Three outcomes: code 200 writes the file, a login-required code logs the
                        // user out, any other code shows the server message.
                        if (response.code == 200) {
                            if (response.data != null && response.data!!.size > 0) {
                                // The header has five columns and a trailing comma, and is written
                                // only when there is at least one record.
                                csvWriter!!.write("日期,收支类型,类别,金额,备注,\n")
                                for (bean in response.data!!) {
                                    // With "#.00" amounts keep two decimals: "12.5" becomes
                                    // "12.50", and "0.5" becomes ".50" because # drops a zero
                                    // integer part; a non-numeric amount throws and ends in the
                                    // catch toast.
                                    val amount =
                                        DecimalFormat(
                                            "#.00",
                                        ).format(
                                            BigDecimal(
                                                bean.billAmount,
                                            ),
                                        )
                                    // Expenses get a "-" sign and income a "+", so a 12.5 expense
                                    // is written as -12.50; records whose type name matches
                                    // neither are skipped.
                                    if (TextUtils.equals(bean.billTypeName, "支出")) {
                                        csvWriter!!.write(
                                            "${bean.billDate},${bean.billTypeName},${csvField(bean.billName)},-${amount},${csvField(bean.remarks)}\n",
                                        )
                                    } else if (TextUtils.equals(bean.billTypeName, "收入")) {
                                        csvWriter!!.write(
                                            "${bean.billDate},${bean.billTypeName},${csvField(bean.billName)},+${amount},${csvField(bean.remarks)}\n",
                                        )
                                    }
                                }
                                // Runs only after every row has been written, and only when data
                                // was non-empty.
                                onExportFinished(this@BillExportActivity, csvFile)
                            } else {
                                showToast("该时间段无数据")
                            }
                        } else if (isLoginRequired(response.code, response.message)) {
                            logout(this@BillExportActivity)
                        } else {
                            showToast(response.message)
                        }
                    } catch (e: java.lang.Exception) {
                        // Parse, network and file errors all end here and are shown as the
                        // exception's text.
                        showToast(e.toString())
                    } finally {
                        try {
                            // Closing flushes buffered rows to the file; a failure while closing
                            // is only logged.
                            csvWriter?.close()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
        } else {
            showToast("网络连接失败")
        }
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById<ConstraintLayout>(R.id.rl_top))
        // Default range runs from 30 days before today up to today.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        findViewById<TextView>(
            R.id.tv_start_time,
        ).setText(
            dateFormat.format(
                DateFormatter.addDays(
                    Date(
                        System.currentTimeMillis(),
                    ),
                    -30,
                ),
            ),
        )
        findViewById<TextView>(
            R.id.tv_end_time,
        ).setText(dateFormat.format(Date(System.currentTimeMillis())))
    }

    /**
     * Only shows toasts and returns nothing, so it cannot stop an export; the confirm handler
     * repeats the same checks before exporting.
     */
    fun validateDateRange() {
        val start_date_val = findViewById<TextView>(R.id.tv_start_time).getText()
        val end_date_val = findViewById<TextView>(R.id.tv_end_time).getText()
        val format = java.text.SimpleDateFormat("yyyy-MM-dd")
        val start_date = format.parse(start_date_val as String)
        val end_date = format.parse(end_date_val as String)
        if (start_date.time > end_date.time) {
            showToast("结束时间必须大于等于开始时间")
        }
        val daysBetween =
            DateFormatter.daysBetween(
                start_date_val.toString(),
                end_date_val.toString(),
            )
        if (daysBetween > 366) {
            showToast("目标范围不能超出366天")
        }
    }

    /** A field with a comma, quote or line break is quoted, its quotes doubled, so it stays one CSV cell. */
    private fun csvField(value: String?): String {
        // A null value becomes the text "null", since Kotlin's toString on a null reference
        // returns that word.
        val text = value.toString()
        // Example: a"b,c becomes "a""b,c" with surrounding quotes, while plain text such as lunch
        // is returned unchanged.
        return if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + text.replace("\"", "\"\"") + "\"" else text
    }

    fun setView(v: View) {
    }
}
