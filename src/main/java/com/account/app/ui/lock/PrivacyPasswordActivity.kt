/*
 * Runs a four-digit privacy PIN screen with three modes. If no PIN exists on the server, it
 * creates one (an entry, then a confirmation). If neither isCode nor isHand is set, it checks the
 * PIN and cancels it on the server. Otherwise it checks the PIN locally, or by fingerprint, to let
 * the user through to MainActivity. initData reads the launch extras, builds nextIntent and calls
 * getPass, which loads savedPin; every keypad tap goes through onClick into inputDigit, which
 * fills pinDots by inputPin's length and picks the mode. Misses count in errorCount and, from the
 * third, store a lockout time under passTime in PrefsHelper that blocks checks for five minutes,
 * while fingerprint auth is started in onResume and cancelled in onPause and onDestroy.
 */
package com.account.app.ui.lock

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.main.MainActivity
import com.app.ui.base.BaseActivity
import com.accounting.model.PasswordSetRequest
import com.fgujgf.mmmffdd.EventMessage
import com.accounting.model.PasswordCancelRequest
import com.gm.account.quickfun.R
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.accountbook.api.AccountBookClient
import app.dialog.YesNoDialog
import app.util.common.ClickUtils
import app.util.common.DrawableUtils
import app.util.common.NetworkUtils
import app.util.common.PrefsHelper
import app.util.common.BillCache
import common.util.core.StatusBarTheme
import app.theme.showToast
import app.theme.isLoginRequired
import app.theme.logout

class PrivacyPasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Misses since the last correct PIN in this activity instance; it is not reset by a lockout,
     * so the third miss and every later one rewrite the passTime stamp.
     */
    private var errorCount = 0
    /**
     * Chooses which EventBus code the back button and onDestroy post, enables fingerprint in
     * onResume, and routes inputDigit to its local-check branch.
     */
    private var isHand = false
    private var resetJob: Job? = null
    private var viewCache = HashMap<Int, View>()
    /**
     * Set once the first of the two creation entries is complete; firstPin holds that entry until
     * the confirmation is compared with it.
     */
    private var firstInputDone = false
    private var splashIndex = 0
    private var isCode = false
    /**
     * Built in initData; started after a correct local PIN and passed to setResult on fingerprint
     * success.
     */
    private var nextIntent: Intent? = null
    /**
     * Read from the formMain extra; only the value 1 makes onDestroy post the extra 0x1bc message.
     */
    private var formMain = 0
    /**
     * From the isChecked extra; with a saved PIN, getPass then shows the cancel prompt and
     * iv_back. Set true after a PIN is created.
     */
    private var isChecked = false
    private var fingerprintManager: FingerprintManager? = null
    /**
     * The four dot views in entry order; position i shows whether digit i+1 has been typed.
     */
    private var pinDots = ArrayList<ImageView>()
    private var inputPin = ""
    private var firstPin = ""
    /**
     * PIN loaded by getPass; while it is empty, inputDigit runs the creation flow.
     */
    private var savedPin = ""
    private var timer = Timer()
    /**
     * Replaced in each onResume because onPause cancels the current one.
     */
    private var cancellationSignal = CancellationSignal()
    override fun getLayoutId(): Int {
        return 2131492907
    }

    /**
     * Back does nothing only when a PIN is saved and isCode is true; in every other case default
     * handling runs.
     */
    override fun onBackPressed() {
        if ((!(TextUtils.isEmpty(savedPin) || !isCode))) {
            return
        } else {
            super.onBackPressed()
            return
        }
    }

    /**
     * Each branch looks the view up again with findViewById and compares it with the clicked view;
     * the ten digit keys all feed inputDigit.
     */
    override fun onClick(v: View) {
        if ((v == findViewById<TextView?>(R.id.tv_0))) {
            inputDigit("0")
        } else if ((v == findViewById<TextView?>(R.id.tv_1))) {
            inputDigit("1")
        } else if ((v == findViewById<TextView?>(R.id.tv_2))) {
            inputDigit("2")
        } else if ((v == findViewById<TextView?>(R.id.tv_3))) {
            inputDigit("3")
        } else if ((v == findViewById<TextView?>(R.id.tv_4))) {
            inputDigit("4")
        } else if ((v == findViewById<TextView?>(R.id.tv_5))) {
            inputDigit("5")
        } else if ((v == findViewById<TextView?>(R.id.tv_6))) {
            inputDigit("6")
        } else if ((v == findViewById<TextView?>(R.id.tv_7))) {
            inputDigit("7")
        } else if ((v == findViewById<TextView?>(R.id.tv_8))) {
            inputDigit("8")
        } else if ((v == findViewById<TextView?>(R.id.tv_9))) {
            inputDigit("9")
        } else {
            if ((v == findViewById<ImageView?>(R.id.iv_delete))) {
                // Delete on empty input does nothing; otherwise the dot at the last filled
                // position is cleared before the string is shortened, e.g. "123" clears the third
                // dot and leaves "12".
                if ((inputPin.length > 0)) {
                    pinDots[(inputPin.length - 1)].setImageDrawable(DrawableUtils.getDrawable(2131558417))
                    inputPin = inputPin.substring(0, (inputPin.length - 1))
                }
            } else {
                if ((v == findViewById<ImageView?>(R.id.iv_back))) {
                    // Posts 1 when isHand and 3 otherwise, the reverse of onDestroy; finish then
                    // leads to onDestroy, so both messages are posted.
                    if (isHand) {
                        EventBus.getDefault().post(EventMessage(1))
                    } else {
                        EventBus.getDefault().post(EventMessage(3))
                    }
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // formMain 1 adds the 0x1bc message ahead of the isHand-dependent one.
        if ((formMain == 1)) {
            EventBus.getDefault().post(EventMessage(0x1bc))
        }
        if (isHand) {
            EventBus.getDefault().post(EventMessage(3))
        } else {
            EventBus.getDefault().post(EventMessage(1))
        }
        // Stops any pending fingerprint authentication and drops queued timer tasks when the
        // screen goes away.
        cancellationSignal.cancel()
        timer.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Ends fingerprint listening while the screen is not in front; onResume starts a new
        // request.
        cancellationSignal.cancel()
    }

    override fun onResume() {
        super.onResume()
        // With fingerprint on, the message and icon are reset, and authentication starts 1000 ms
        // later on the Timer's own thread with the new signal and authCallback.
        if (isHand) {
            cancellationSignal = CancellationSignal()
            findViewById<TextView>(R.id.tv_msg).text = ""
            findViewById<ImageView>(R.id.iv_hand).setImageDrawable(DrawableUtils.getDrawable(2131230870))
            findViewById<TextView>(R.id.tv_forget).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_top).text = "输入4位数字密码"
            findViewById<ImageView>(R.id.iv_hand).visibility = View.VISIBLE
            timer.schedule(object : TimerTask() {
                override fun run() {
                    fingerprintManager = getSystemService(FingerprintManager::class.java)
                    fingerprintManager!!.authenticate(null, cancellationSignal, 0, authCallback, null)
                }
            }, 1000)
        } else {
            findViewById<ImageView>(R.id.iv_hand).visibility = View.GONE
        }
    }

    /**
     * Shared by every authenticate call from onResume. Only a lockout error shows a message; other
     * errors and help events leave the screen unchanged.
     */
    @SuppressLint("ResourceAsColor")
    private val authCallback: FingerprintManager.AuthenticationCallback =
        object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                super.onAuthenticationError(errMsgId, errString)
                // 错误次数过多
                if ((errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT)) {
                    findViewById<TextView>(R.id.tv_msg).text = "失败次数过多，请稍后尝试"
                    findViewById<TextView>(R.id.tv_msg).setTextColor(
                        resources.getColor(2131099721)
                    )
                }
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                findViewById<TextView>(R.id.tv_msg).text = "指纹识别失败，请重试"
                findViewById<TextView>(R.id.tv_msg).setTextColor(
                    resources.getColor(2131099721)
                )
                findViewById<ImageView>(R.id.iv_hand).setImageDrawable(DrawableUtils.getDrawable(2131558470))
            }

            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                super.onAuthenticationHelp(helpMsgId, helpString)
            }

            // Fills all four dots and returns 0x1b0 with nextIntent as the result rather than
            // starting MainActivity, unlike the correct-PIN path in inputDigit.
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                super.onAuthenticationSucceeded(result)
                findViewById<TextView>(R.id.tv_msg).text = "指纹解锁成功"
                findViewById<TextView>(R.id.tv_msg).setTextColor(
                    resources.getColor(2131099703)
                )
                findViewById<ImageView>(R.id.iv_hand).setImageDrawable(DrawableUtils.getDrawable(2131558471))
                pinDots.forEach {
                    it.setImageDrawable(DrawableUtils.getDrawable(2131558427))
                }
                setResult(0x1b0, nextIntent)
                finish()
            }
        }

    /**
     * Loads the saved PIN from the server into savedPin and caches it under "pass". Until the
     * response arrives savedPin stays empty, so digits typed before then go through the creation
     * flow. Without network only a toast is shown and savedPin keeps its value.
     */
    fun getPass() {
        if (NetworkUtils.isNetworkAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response =
                        AccountBookClient(1).accountBookApi.queryUserSecureSetting()
                    // A non-empty PIN with isChecked shows the cancel prompt and iv_back; isCode
                    // is applied afterwards, so its prompt wins when both are set.
                    if ((response.code == 200)) {
                        savedPin = response.data!!.privacyPassword
                        BillCache.instance().put("pass", savedPin)
                        if ((!TextUtils.isEmpty(savedPin))) {
                            if (isChecked) {
                                findViewById<TextView>(R.id.tv_top).text = "取消4位数字密码"
                                findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tv_forget).visibility = View.VISIBLE
                        }
                        if (isCode) {
                            findViewById<TextView>(R.id.tv_top).text = "输入4位数字密码"
                        }
                    } else if (isLoginRequired(response.code, response.message)) {
                        logout(this@PrivacyPasswordActivity)
                    } else {
                        showToast(response.message)
                    }
                } catch (e: Exception) {
                    showToast(e.toString())
                }
            }
        } else {
            showToast("网络连接失败")
        }
    }

    fun getPinDots(): ArrayList<ImageView> {
        return pinDots
    }

    fun setIsCode(isCode: Boolean) {
        this.isCode = isCode
    }

    fun getIsCode(): Boolean {
        return isCode
    }

    fun setIsHand(isHand: Boolean) {
        this.isHand = isHand
    }

    /**
     * Order matters: pinDots is filled first-to-fourth, matching inputDigit's length-1 indexing,
     * and nextIntent is built before getPass or any click can use it.
     */
    override fun initData() {
        pinDots.add(findViewById<ImageView>(R.id.iv_one))
        pinDots.add(findViewById<ImageView>(R.id.iv_two))
        pinDots.add(findViewById<ImageView>(R.id.iv_three))
        pinDots.add(findViewById<ImageView>(R.id.iv_four))
        isChecked = intent.getBooleanExtra("isChecked", false)
        isHand = intent.getBooleanExtra("isHand", false)
        isCode = intent.getBooleanExtra("isCode", false)
        splashIndex = intent.getIntExtra("splash", 0)
        formMain = intent.getIntExtra("formMain", 0)
        // Reopens MainActivity with CLEAR_TOP, carrying the splash index plus the fixed tag and
        // fromTag extras.
        nextIntent = Intent(this, MainActivity::class.java)
        nextIntent?.putExtra("tag", "splash")
        nextIntent?.putExtra("index", splashIndex)
        nextIntent?.putExtra("fromTag", 1)
        nextIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        getPass()
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_forget), object : ClickUtils.OnClickListener {
            override fun onClick() {
                val dialog = YesNoDialog(this@PrivacyPasswordActivity)
                dialog.listener = (object : YesNoDialog.Listener {
                    override fun onCancel() {
                        dialog.dismiss()
                    }

                    // Confirming switches to isCode with isHand off, so later entries take
                    // inputDigit's local-check branch. Once the reset request ends, whether it
                    // succeeded or failed, the dialog closes and getPass reloads savedPin.
                    override fun onConfirm() {
                        isCode = true
                        isHand = false
                        if (NetworkUtils.isNetworkAvailable()) {
                            resetJob = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val response =
                                        AccountBookClient(1).accountBookApi.resetPrivacyPassword()
                                    if ((response.code == 200)) {
                                        showToast("重置密码消息已发送至您的手机")
                                    } else {
                                        showToast(response.message)
                                    }
                                } catch (e: Exception) {
                                    showToast(e.toString())
                                }
                                dialog.dismiss()
                                getPass()
                            }
                        } else {
                            showToast("网络连接失败")
                        }
                    }
                })
                dialog.show()
            }
        })
    }

    /**
     * Writes isHand, the same field setIsHand writes; isChecked is left unchanged.
     */
    fun setIsHandChecked(isChecked: Boolean) {
        this.isHand = isChecked
    }

    /**
     * Appends the digit while fewer than four are entered, then fills the dot for the last
     * position, so a fifth tap is dropped and only refills the fourth dot. With four digits
     * present, the branch depends on savedPin, isCode and isHand.
     */
    fun inputDigit(digit: String) {
        if ((inputPin.length < 4)) {
            inputPin = inputPin + digit
        }
        pinDots[(inputPin.length - 1)].setImageDrawable(resources.getDrawable(2131558427))
        if (TextUtils.isEmpty(savedPin)) {
            // Creating a new password: first entry, then confirmation
            if ((inputPin.length == 4 && !firstInputDone)) {
                firstInputDone = true
                firstPin = inputPin
                // Cleared so that the confirmation starts again at the first dot.
                inputPin = ""
                findViewById<TextView>(R.id.tv_top).text = "确认4位数字密码"
                pinDots.forEach {
                    it.setImageDrawable(resources.getDrawable(2131558417))
                }
            } else if ((inputPin.length == 4 && firstInputDone)) {
                // On a match both fields carry the same PIN; success sets isChecked, posts 1 and
                // closes the screen. On a mismatch both entries are dropped, the create prompt
                // returns and the dots shake, e.g. 1234 then 1243 starts over from the first
                // entry.
                if (TextUtils.equals(inputPin, firstPin)) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val request = PasswordSetRequest()
                                request.confirmPrivacyPassword = firstPin
                                request.privacyPassword = inputPin
                                val response =
                                    AccountBookClient(1).accountBookApi.settingPrivacyPassword(request)
                                if ((response.code == 200)) {
                                    isChecked = true
                                    EventBus.getDefault().post(EventMessage(1))
                                    finish()
                                } else if (isLoginRequired(response.code, response.message)) {
                                    logout(this@PrivacyPasswordActivity)
                                } else {
                                    showToast(response.message)
                                }
                            } catch (e: Exception) {
                                showToast(e.toString())
                            }
                        }
                    } else {
                        showToast("网络连接失败")
                    }
                } else {
                    firstInputDone = false
                    firstPin = ""
                    inputPin = ""
                    findViewById<TextView>(R.id.tv_top).text = "创建4位数字密码"
                    showToast("两次输入密码不一致，请重新输入")
                    resetPinDots()
                }
            }
        } else if ((!isCode && !isHand)) {
            val passTime = PrefsHelper.getInstance().getString("passTime", "0")
            PrefsHelper.getInstance().getBoolean("passFail", false)
            // passTime stays "0" until a lockout is stored, which makes elapsed the current epoch
            // millis, far above 300000. Example: a lockout stored at T and a fourth digit at
            // T+120000 give 120000, not above 300000, so the entry is cleared with the wait toast;
            // at T+300001 it is checked.
            val elapsed = BigDecimal(System.currentTimeMillis()).subtract(BigDecimal(passTime))
            // Entries are only checked once the last lockout is older than five minutes
            val canVerify: Boolean
            if ((elapsed.compareTo(BigDecimal(300000)) > 0 && inputPin.length == 4)) {
                canVerify = true
            } else {
                if ((inputPin.length == 4)) {
                    Toast.makeText(this, "失败次数过多,请五分钟之后再试", Toast.LENGTH_LONG).show()
                    inputPin = ""
                    pinDots.forEach {
                        it.setImageDrawable(resources.getDrawable(2131558417))
                    }
                }
                canVerify = false
            }
            if (canVerify) {
                if (TextUtils.equals(inputPin, savedPin)) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // errorCount and the stored lockout are cleared before the request, so
                        // they stay cleared even if the cancel call fails.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                errorCount = 0
                                PrefsHelper.getInstance().putString("passTime", "0")
                                PrefsHelper.getInstance().putBoolean("passFail", false)
                                val request = PasswordCancelRequest()
                                request.privacyPassword = inputPin
                                val response = AccountBookClient(1).accountBookApi.cancelPrivacyPassword(request)
                                if ((response.code == 200)) {
                                    // On success the cached isHand flag becomes false and message
                                    // 2 is posted.
                                    BillCache.instance().put("isHand", false)
                                    EventBus.getDefault().post(EventMessage(2))
                                    finish()
                                } else {
                                    showToast(response.message)
                                }
                            } catch (e: Exception) {
                                showToast(e.toString())
                            }
                        }
                    } else {
                        showToast("网络连接失败")
                    }
                } else if ((!TextUtils.equals(inputPin, savedPin) && inputPin.length == 4)) {
                    inputPin = ""
                    Toast.makeText(this, "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG).show()
                    resetPinDots()
                    // The third miss since the last correct PIN stores the current time as
                    // passTime, which starts the five-minute block; passFail is written next to
                    // it.
                    if ((++errorCount >= 3)) {
                        PrefsHelper.getInstance().putString("passTime", System.currentTimeMillis().toString())
                        PrefsHelper.getInstance().putBoolean("passFail", true)
                    }
                    pinDots.forEach {
                        it.setImageDrawable(resources.getDrawable(2131558417))
                    }
                }
            }
        } else {
            val passTime = PrefsHelper.getInstance().getString("passTime", "0")
            PrefsHelper.getInstance().getBoolean("passFail", false)
            val elapsed = BigDecimal(System.currentTimeMillis()).subtract(BigDecimal(passTime))
            // Entries are only checked once the last lockout is older than five minutes
            val canVerify: Boolean
            if ((elapsed.compareTo(BigDecimal(300000)) > 0 && inputPin.length == 4)) {
                canVerify = true
            } else {
                if ((inputPin.length == 4)) {
                    Toast.makeText(this, "失败次数过多,请五分钟之后再试", Toast.LENGTH_LONG).show()
                    inputPin = ""
                    pinDots.forEach {
                        it.setImageDrawable(resources.getDrawable(2131558417))
                    }
                }
                canVerify = false
            }
            if (canVerify) {
                if (TextUtils.equals(inputPin, savedPin)) {
                    errorCount = 0
                    PrefsHelper.getInstance().putString("passTime", "0")
                    PrefsHelper.getInstance().putBoolean("passFail", false)
                    // Starts MainActivity directly here, whereas fingerprint success only sets a
                    // result.
                    startActivity(nextIntent)
                    finish()
                } else if ((!TextUtils.equals(inputPin, savedPin) && inputPin.length == 4)) {
                    // Unlike the cancel branch, a miss here clears the dots without the shake
                    // animation.
                    inputPin = ""
                    Toast.makeText(this, "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG).show()
                    if ((++errorCount >= 3)) {
                        PrefsHelper.getInstance().putString("passTime", System.currentTimeMillis().toString())
                        PrefsHelper.getInstance().putBoolean("passFail", true)
                    }
                    pinDots.forEach {
                        it.setImageDrawable(resources.getDrawable(2131558417))
                    }
                }
            }
        }
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // Pads rl_top by the status bar height.
        StatusBarTheme.setStatusBarPadding(this@PrivacyPasswordActivity, findViewById<ConstraintLayout>(R.id.rl_top))
    }

    /**
     * Moves a view 20 px right and back. CycleInterpolator(2f) gives two swings per 100 ms run,
     * and repeatCount 2 adds two more runs, about 300 ms in all. Each call returns a new instance,
     * so every dot animates on its own.
     */
    fun getShakeAnimation(): Animation {
        val translateAnimation = TranslateAnimation(0f, 20f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(2f)
        translateAnimation.repeatCount = 2
        translateAnimation.duration = 100
        return translateAnimation
    }

    fun getInputPin(): String {
        return inputPin
    }

    fun setErrorCount(count: Int) {
        errorCount = count
    }

    fun setSavedPin(pin: String) {
        savedPin = pin
    }

    /**
     * Empties all four dots and shakes each one; used after a creation mismatch and after a wrong
     * entry in the cancel branch.
     */
    fun resetPinDots() {
        pinDots.forEach {
            it.setImageDrawable(DrawableUtils.getDrawable(2131558417))
            it.startAnimation(getShakeAnimation())
        }
    }

    fun getSavedPin(): String {
        return savedPin
    }

    fun getNextIntent(): Intent? {
        return nextIntent
    }

    fun getFirstPin(): String {
        return firstPin
    }

    /**
     * Looks an id up once and reuses the view after that; an id that is not in the layout ends in
     * a NullPointerException at the !!.
     */
    fun findViewCache(id: Int): View {
        var view = viewCache.get(id)
        if (view == null) {
            view = this.findViewById(id)
            viewCache.put(id, view)
        }
        return view!!
    }
}
