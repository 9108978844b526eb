package com.gm.account.quickfun

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.rentevo.xxssddw.bjjjhjj.LoginActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/**
 * The start command (README): the app from its launcher against the stand-in servers, through the
 * consent dialog to the home screen, then a login to a demo account that holds bills. Each screen
 * it reaches is saved as a picture under target/screens/. Run it with
 * `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class StartApp {
    @get:Rule
    val rule = ServerRule()

    private val dir = File("target/screens").apply { mkdirs() }

    private fun snap(name: String, activity: Activity, dialog: Dialog? = null) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let { view ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
        }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }

    private fun demoAccount(phone: String) {
        val user = StubServer.User(rule.server.nextId(), rule.server.newToken(), phone)
        rule.server.users[user.id] = user
        val month = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().time)
        listOf(Triple("35.5", "餐饮", 2), Triple("8000", "工资", 1), Triple("12", "交通", 2), Triple("199", "购物", 2))
            .forEachIndexed { i, (amount, name, type) ->
                rule.bill(user, amount, "$month-0${i + 1}", name, type)
            }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    @Test
    fun start() {
        demoAccount("13800138000")
        val app = RuntimeEnvironment.getApplication()
        val splash = open<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        snap("1-consent", splash, ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        snap("2-splash", splash)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val main = open<Activity>(shadowOf(splash).nextStartedActivity)
        val decor = main.window.decorView as ViewGroup
        snap("3-home-guide", main)
        repeat(2) { decor.getChildAt(decor.childCount - 1).performClick() }
        snap("4-home-logged-out", main)

        main.findViewById<View>(R.id.ll_no_login_hint).performClick()
        val login = open<LoginActivity>(shadowOf(main).nextStartedActivity)
        login.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        login.findViewById<View>(R.id.tv_get_code).performClick()
        waitFor { rule.server.smsCodes["13800138000"] != null }
        login.findViewById<EditText>(R.id.et_code).setText(rule.server.smsCodes["13800138000"])
        snap("5-login", login)
        login.findViewById<View>(R.id.tv_login).performClick()
        waitFor { login.isFinishing && main.findViewById<TextView>(R.id.tv_income).text.toString() == "8000" }
        snap("6-home-with-bills", main)
    }
}
