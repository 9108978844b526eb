/*
 * Shows an animated feature page with a use button and a report link. The use button passes
 * through the interstitial ad step, then the storage check: if permission is granted it opens
 * EffectCameraActivity. Otherwise it shows a tip dialog, or a settings dialog once a permanent
 * denial is recorded under "isFirstStorage". The "isDisplayNative" flag in PrefsHelper is set when
 * the view is built and cleared on the next resume, so the native ad loads once per view. The
 * Lottie animation is paused and replayed with the fragment's lifecycle.
 */
package app.ui.core.bill.month

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.rentevo.xxssddw.bmmjhj.fhhghhg.EffectCameraActivity
import com.obrotec.app.anim.FeedbackActivity
import com.gm.account.quickfun.R
import app.theme.loadNative
import app.theme.loadInterstitialAd
import app.dialog.core.PermissionSettingDialog
import app.dialog.core.PermissionTipDialog
import app.permission.core.RxPermissions
import app.ui.core.base.BaseFragment
import app.util.common.PrefsHelper
import app.util.core.PermissionHelper
import app.util.core.PermissionSettings
import common.util.core.StatusBarTheme
import app.util.common.ClickUtils

class FunctionalDisplayFragment : BaseFragment() {

    /**
     * Kept between taps and reused, whereas storageDialog is rebuilt on every call.
     */
    private var firstDialog: PermissionTipDialog? = null
    private var storageDialog: PermissionSettingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.bill_month_functional_display
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The view may already be gone here, hence the safe calls.
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Stops the animation while the page is not in front; playAnimation in onResume restarts
        // it from the beginning.
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
        // The flag is set in onViewCreated and cleared here, so the native ad loads on the first
        // resume after the view is built, not on every later resume.
        if (PrefsHelper.getBoolean("isDisplayNative")) {
            PrefsHelper.putBoolean("isDisplayNative", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.fl_a_native))
        }
    }

    override fun onViewCreated() {
        StatusBarTheme.setStatusBarPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.ry_top))
        PrefsHelper.putBoolean("isDisplayNative", true)
        val functionalDisplayMessage: TextView = requireView().findViewById(R.id.functional_display_message)
        functionalDisplayMessage.text = "多种风格特效，自拍更吸睛"
        // The image folder is set before setAnimation so the animation's images resolve from
        // display_rxtx/images in the assets.
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.setImageAssetsFolder("display_rxtx/images")
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.setAnimation("display_rxtx/data.json")
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_functional_display_immediate_use), object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The permission check starts only once the ad step finishes.
                loadInterstitialAd(requireActivity()) {
                    checkStoragePermission()
                }
            }
        })
        //举报
        ClickUtils.setOnClick(requireView().findViewById<LinearLayout>(R.id.ll_report), object :
            ClickUtils.OnClickListener {
            // The report link opens FeedbackActivity directly, without the ad step.
            override fun onClick() {
                startActivity(Intent(requireActivity(), FeedbackActivity::class.java).putExtra("feedbackType", 11))
            }
        })
    }

    /**
     * Already granted goes straight on; otherwise the tip dialog asks first, until a permanent
     * denial has been recorded, after which only the settings dialog is offered.
     */
    @SuppressLint("CheckResult")
    private fun checkStoragePermission() {
        // When checkPermissions is true, the camera screen opens straight away with no dialog.
        val storagePermissions = PermissionHelper(requireActivity(), 2)
        if (storagePermissions.checkPermissions()) {
            openHuoshanActivity()
            return
        }
        // "isFirstStorage" becomes true only after a denial the system will no longer prompt for.
        if (!PrefsHelper.getBoolean("isFirstStorage")) {
            showFirstDialog()
        } else {
            showStorageDialog()
        }
    }

    private fun showStorageDialog() {
        // A new dialog is built each time. Confirm opens the app's system settings, and cancel
        // only closes. Returning from settings does not re-check; the next tap does.
        storageDialog = PermissionSettingDialog(requireActivity(), 1)
        storageDialog?.setOnDialogListener(object : PermissionSettingDialog.Listener() {
            override fun onConfirm() {
                PermissionSettings.openAppSettings(requireActivity())
            }

            override fun onCancel() {
            }
        })
        storageDialog?.show()
    }

    private fun showFirstDialog() {
        // The dialog instance is reused across taps; its listener is replaced on each call.
        if (firstDialog == null) firstDialog = PermissionTipDialog(requireActivity(), 1)
        firstDialog?.setOnDialogListener(object : PermissionTipDialog.Listener() {
            @SuppressLint("CheckResult")
            override fun onConfirm() {
                // The callback picks among three outcomes. If the user refuses once with the
                // rationale true, only the settings dialog shows and the flag stays false, so the
                // next tap shows this tip again. A refusal with the rationale false sets
                // "isFirstStorage", so later taps go straight to the settings dialog.
                RxPermissions(requireActivity())
                    .request(*getPermissions())
                    .subscribe {
                        if (it.granted) {
                            openHuoshanActivity()
                        } else if(it.shouldShowRequestPermissionRationale) {
                            showStorageDialog()
                        } else {
                            PrefsHelper.putBoolean("isFirstStorage", true)
                            showStorageDialog()
                        }
                    }
            }
        })
        firstDialog?.show()
    }

    private fun openHuoshanActivity() {
        val intent = Intent(requireActivity(), EffectCameraActivity::class.java)
        intent.putExtra("huoshan_type", 22)
        intent.putExtra("isCameraToGallery", false)
        startActivity(intent)
    }

    /**
     * Both storage permissions are asked together, so RxPermissions reports granted only when the
     * user grants both.
     */
    private val permissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * Returns the same array each time; the caller spreads it into request.
     */
    fun getPermissions(): Array<String> {
        return permissions
    }

}
