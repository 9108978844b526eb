/*
 * Runs the shared creation sequence for every screen. onCreate applies the stored theme, inflates
 * the subclass layout, asks for portrait, registers the activity in ActivityStack and sets up the
 * status bar. It then runs onInitState and initData through onAfterCreate. Subclasses fill in the
 * abstract hooks and override the open ones to add work at fixed points. One lazily created
 * progress fragment is shared by showProgress and dismissProgress.
 */
package com.app.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.theme.ThemePrefs
import com.gyf.immersionbar.ImmersionBar

import common.common.core.ProgressDialogFragment

import common.util.core.ActivityStack

/**
 * 基础Activity类
 * 提供进度、状态栏等通用功能
 */
abstract class BaseActivity : AppCompatActivity() {

    var progressDialog: ProgressDialogFragment? = null

    /**
     * 获取布局ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化状态
     */
    abstract fun onInitState(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so the window is built with it.
        setTheme(ThemePrefs.getTheme())
        super.onCreate(savedInstanceState)
        onPreInit()
        setContentView(getLayoutId())
        // Any exception from the orientation request is swallowed, so creation still continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (_: Exception) {}
        // The activity is added here and removed in onDestroy, so the stack holds it only between
        // those two calls.
        ActivityStack.getInstance().addActivity(this)
        initStatusBar()
        onPostInit()
        onAfterCreate(savedInstanceState)
    }

    /**
     * 预初始化钩子
     */
    open fun onPreInit() {}

    /**
     * 后初始化钩子
     */
    open fun onPostInit() {}

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    /**
     * 创建完成后调用
     */
    open fun onAfterCreate(savedInstanceState: Bundle?) {
        onInitState(savedInstanceState)
        initData()
    }

    /**
     * 初始化状态栏
     */
    open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 显示加载进度
     */
    fun showProgress(viewId: Int) {
        // The fragment is created on the first call and reused afterwards.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance()
        }
        val fragment = progressDialog!!
        // The isAdded check stops repeated calls from adding the same fragment twice.
        if (!fragment.isAdded) {
            fragment.showFragment(supportFragmentManager, viewId, false)
        }
    }

    /**
     * 隐藏加载进度
     */
    fun dismissProgress() {
        progressDialog?.let {
            // Only a visible dialog is dismissed. The state-loss variant lets this run even after
            // the activity state has been saved.
            if (it.isVisible) {
                it.dismissAllowingStateLoss()
            }
        }
    }
}
