/*
 * Builds a shareable image card for either a single bill or a period's statistics, shows it as a
 * preview, and saves it on demand. onInitState picks the card type from the "share" intent extra
 * and fills an inflated off-screen layout from intent extras and the current user.
 * measureAndLayout and captureViewBitmap then turn that layout into shareBitmap. The save handler
 * set up in initData reads that shared bitmap, writes it as a PNG file and registers it with
 * MediaStore, taking a different route from Android Q on. Saving does nothing while shareBitmap is
 * null.
 */
package com.obrotec.ui

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import com.bumptech.glide.Glide
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import com.squareup.picasso.Picasso
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_bill_share.*
import toolkit.ui.util.AvatarTransformation
import app.util.common.RoundedCornersTransform
import common.util.core.StatusBarTheme
import toolkit.ui.util.StorageUtils
import app.util.common.ClickUtils
import app.theme.UserManager
import app.theme.loadInterstitialAd
import app.theme.showToast

class BillShareActivity : BaseActivity() {

    /**
     * Written by both branches of onInitState and read by the save handler; it stays null if
     * capture failed, and the save callback then returns without writing anything.
     */
    var shareBitmap: Bitmap? = null

    fun dpToPxFloat(dp: Int): Float {
        // The 0.5f is added but nothing truncates, so the result sits half a pixel above the exact
        // value: 90dp at density 3 gives 270.5f.
        return dp * resources.displayMetrics.density + 0.5f
    }

    // Lays out the off-screen view with at most the given pixel size so it can be drawn into a bitmap
    fun measureAndLayout(view: View, width: Int, height: Int) {
        // The first layout only gives the view a provisional frame. The final layout uses the
        // measured size, so with AT_MOST the view ends up no larger than width by height and may
        // be smaller if its content needs less.
        view.layout(0, 0, width, height)
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        view.measure(measuredWidth, measuredHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    fun dpToPx(dp:Float):Int{
        val density = resources.displayMetrics.density
        // Adding 0.5f before toInt rounds to the nearest pixel: 300dp at density 2.75 is 825.0
        // plus 0.5, which becomes 825.
        return (dp * density + 0.5f).toInt()
    }


    /**
     * Relies on the view already having been measured and laid out (see measureAndLayout);
     * otherwise the drawing cache has nothing to draw. On failure it shows a toast and returns
     * null.
     */
    fun captureViewBitmap(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)

        val drawingCache = view.drawingCache
        if (drawingCache != null) {
            // Bitmap.createBitmap(src) returns an immutable bitmap built from the cache, which the
            // caller keeps after the cache is disabled on the next line.
            val bitmap = Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
            return bitmap
        } else {
            showToast("图片获取失败")
        }
        return null
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bill_share
    }

    override fun initData() {

        // Cancel closes the screen without saving.
        tv_cancel.setOnClickListener {
            finish()
        }

        ClickUtils.setOnClick(ll_save, object : ClickUtils.OnClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillShareActivity,"sharelocal")

                // All save work runs inside the callback handed to loadInterstitialAd, after the
                // analytics event has been sent.
                loadInterstitialAd(this@BillShareActivity) {
                    if (shareBitmap == null) return@loadInterstitialAd
                    // The current time in milliseconds names the file, so two saves in the same
                    // millisecond would share a name.
                    val picname = System.currentTimeMillis().toString() + ".png"
                    var path = StorageUtils.getPictureDirectory(this@BillShareActivity)
                    // The subfolder is created only when missing; mkdirs also creates any missing
                    // parent folders.
                    if (!File(path.absolutePath + "/简单记账").exists()) {
                        File(path.absolutePath + "/简单记账").mkdirs()
                    }
                    System.currentTimeMillis()
                    val file = File(path.absolutePath + "/简单记账", picname)
                    Log.d("hahah", path.absolutePath)
                    try {
                        val fos = FileOutputStream(file)
                        try {
                            // PNG is lossless, so Android ignores the quality value 90 here.
                            shareBitmap!!.compress(Bitmap.CompressFormat.PNG, 90, fos)
                            fos.flush()
                        } finally {
                            fos.close()
                        }
                        // From Android Q on, the image is published by inserting a MediaStore row
                        // under DCIM and copying the already written file's bytes into it; older
                        // versions register the file path directly instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                            val contentValues = ContentValues()
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, picname)
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                            contentValues.put (
                                    MediaStore.MediaColumns.RELATIVE_PATH,
                                    Environment.DIRECTORY_DCIM
                            )
                            val resolver = contentResolver
                            // If the insert returns null, the callback returns early, so neither
                            // the success toast nor dismissProgress runs.
                            val uri =
                                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                                            ?: return@loadInterstitialAd
                            val outputStream = resolver.openOutputStream(uri)
                            val inputStream: InputStream = FileInputStream(file)
                            try {
                                // The copy streams the PNG written above into the MediaStore
                                // entry; both streams are closed even if the copy throws.
                                FileUtils.copy(inputStream, outputStream!!)
                            } finally {
                                inputStream.close()
                                outputStream?.close()
                            }
                        } else {
                            val values = ContentValues()

                            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                            val resolver = contentResolver
                            // A null result from insert makes the !! throw, and the catch below
                            // reports it as a toast.
                            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

                            // Asks the media scanner to index the new file so it appears in the
                            // gallery on pre-Q devices.
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${file.absolutePath}")))
                        }
                        showToast("保存成功")
                        dismissProgress()
                    } catch (e: Exception) {
                        showToast(e.toString())
                        dismissProgress()
                    }
                }
            }

        })


    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, rl_title)
        // A missing "share" extra defaults to 1 and gives the single-bill card; any other value
        // gives the statistics card.
        if (intent.getIntExtra("share", 1) == 1) {
            val billName = intent.getStringExtra("billName")
            val billTypeName = intent.getStringExtra("billTypeName")
            val billAmount = intent.getStringExtra("billAmount")
            val billDate = intent.getStringExtra("billDate")
            val view = LayoutInflater.from(this).inflate(2131493028, null)
            val tv_date = view.findViewById<TextView>(R.id.tv_time)
            val tv_type_name = view.findViewById<TextView>(R.id.tv_type_name)
            val tv_type = view.findViewById<TextView>(R.id.tv_type)
            val tv_amount = view.findViewById<TextView>(R.id.tv_amount)
            val iv_icon = view.findViewById<ImageView>(2131296648)
            val ll_share = view.findViewById<LinearLayout>(R.id.ll_share)
            tv_date.text = billDate
            tv_type_name.text = billTypeName
            tv_type.text = billName
            tv_amount.text = billAmount
            // billAmount and billTypeName must be present in the intent, because the !! throws
            // otherwise. An amount longer than 11 characters, such as "12345678.901" (12
            // characters), drops to 32sp so it fits on the card.
            if (billAmount!!.length > 11) {
                tv_amount.textSize = 32f
            }
            // The icon and amount color depend only on whether the type name contains this
            // literal.
            if (billTypeName!!.contains("收入")) {
                iv_icon.setImageDrawable(resources.getDrawable(R.drawable.sample_share_icon))
                tv_amount.setTextColor(resources.getColor(R.color.main_color2))
            } else {
                iv_icon.setImageDrawable(resources.getDrawable(R.drawable.sample_share_icon2))
                tv_amount.setTextColor(resources.getColor(R.color.text_color14))
            }
            // The off-screen card is limited to at most 300 by 450 dp before capture; the
            // resulting bitmap is then shown in iv_pic as the preview.
            measureAndLayout(ll_share, dpToPx(300f), dpToPx(450f))
            shareBitmap = captureViewBitmap(ll_share)
            Glide.with(this).asBitmap().load(shareBitmap).into(iv_pic)
        } else {
            val income = intent.getStringExtra("incomeAmount")
            val expenditure = intent.getStringExtra("expenditureAmount")
            val balance = intent.getStringExtra("balance")
            val agoBalance = intent.getStringExtra("agoBalance")
            val time = intent.getStringExtra("time")
            val view = LayoutInflater.from(this).inflate(2131493034, null)
            val tv_statistics_time = view.findViewById<TextView>(R.id.tv_time)
            val iv_avatar = view.findViewById<ImageView>(2131296664)
            val tv_name = view.findViewById<TextView>(R.id.tv_name)
            val tv_now_balance = view.findViewById<TextView>(R.id.tv_balance)
            val tv_ago_balance = view.findViewById<TextView>(R.id.tv_ago_balance)
            val tv_expenditure_bar = view.findViewById<TextView>(R.id.view_expend)
            val tv_expenditure_text = view.findViewById<TextView>(R.id.tv_expend)
            val tv_income_bar = view.findViewById<TextView>(R.id.view_income)
            val tv_income_text = view.findViewById<TextView>(R.id.tv_income)
            val ll_share = view.findViewById<LinearLayout>(R.id.ll_share)

            tv_statistics_time.text = time + "账单"
            if (UserManager.getInstance().user != null) {
                val user = UserManager.getInstance().user
                val phoneNumber = user?.phoneNumber
                // The phone number is shown first and replaced by the nickname whenever one is
                // set.
                tv_name.text = phoneNumber
                val nickName = user?.nickname
                if (nickName != null) tv_name.text = nickName
                val headPicture = user?.headPicture
                if (null != headPicture && headPicture.isNotEmpty()) {
                    val roundedCorners =
                        RoundedCornersTransform(
                            this,
                            dpToPxFloat(90)
                        )
                    roundedCorners.setOptions(false, false, false, false)
                    // The avatar loads only for a non-empty URL; the placeholder is shown until
                    // the load finishes.
                    val requestCreator = Picasso.get().load(headPicture)
                    requestCreator.placeholder(R.drawable.default_avser)
                    requestCreator.transform(AvatarTransformation())
                    requestCreator.into(iv_avatar)
                }
            }
            tv_now_balance.text = balance
            tv_ago_balance.text = agoBalance
            // Long balances shrink to 15sp and long income or expenditure texts to 10sp; all four
            // extras must be present, or the !! throws.
            if (balance!!.length > 12) {
                tv_now_balance.textSize = 15f
            }
            if (agoBalance!!.length > 12) {
                tv_ago_balance.textSize = 15f
            }
            tv_expenditure_text.text = expenditure
            if (expenditure!!.length > 11) {
                tv_expenditure_text.textSize = 10f
            }
            tv_income_text.text = income
            if (income!!.length > 11) {
                tv_income_text.textSize = 10f
            }
            // income and expenditure must be plain decimal strings, since BigDecimal throws
            // NumberFormatException on anything else. Their sum is the base for the two bar
            // widths.
            val i = BigDecimal(income).add(BigDecimal(expenditure))
            if (i.compareTo(BigDecimal("0")) > 0) {
                // Each share is rounded to two decimals and scaled to a 160dp maximum: income 300
                // and expenditure 100 give 0.75 × 160 = 120.00 and 0.25 × 160 = 40.00.
                val expenditureWidth =
                    BigDecimal(expenditure).divide(i, 2, RoundingMode.HALF_UP).multiply(BigDecimal("160"))
                val incomeWidth =
                    BigDecimal(income).divide(i, 2, RoundingMode.HALF_UP).multiply(BigDecimal("160"))
                var params = tv_income_bar.getLayoutParams()
                // Splitting the string on "." keeps the whole dp part, so "120.00" becomes 120. A
                // share that rounds to 0.00, such as 1 out of 1000, becomes "0.00" and is raised
                // to a 3dp minimum so the bar stays visible.
                var widthDp = incomeWidth.toString().split(".")[0].toFloat()
                if (widthDp == 0f) widthDp = 3f
                // applyDimension converts dp to pixels for the current density, and toInt
                // truncates the result.
                params.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    widthDp,
                    resources.displayMetrics
                ).toInt()
                tv_income_bar.setLayoutParams(params)
                params = tv_expenditure_bar.getLayoutParams()
                widthDp = expenditureWidth.toString().split(".")[0].toFloat()
                if (widthDp == 0f) widthDp = 3f
                params.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    widthDp,
                    resources.displayMetrics
                ).toInt()
                tv_expenditure_bar.setLayoutParams(params)
            } else {
                // When the sum is zero or negative, no ratio is computed and both bars get the 3dp
                // minimum width.
                var params = tv_income_bar.getLayoutParams()
                params.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    resources.displayMetrics
                ).toInt()
                tv_income_bar.setLayoutParams(params)
                params = tv_expenditure_bar.getLayoutParams()
                params.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    resources.displayMetrics
                ).toInt()
                tv_expenditure_bar.setLayoutParams(params)
            }

            measureAndLayout(ll_share, dpToPx(300f), dpToPx(450f))
            shareBitmap = captureViewBitmap(ll_share)
            Glide.with(this).asBitmap().load(shareBitmap).into(iv_pic)
        }
    }


}
