/*
 * Adds a view model to the BaseActivity creation sequence. onAfterCreate builds it with
 * createViewModel and binds listeners before the parent runs onInitState and initData, so both of
 * those hooks can already call getViewModel.
 */
package com.app.ui.base

import android.os.Bundle

import com.mirolin.repository.base.BaseViewModel

/**
 * ViewModel Activity 基类
 * 自动管理ViewModel的获取和事件绑定
 */
abstract class BaseViewModelActivity<VM: BaseViewModel> : BaseActivity() {

    private lateinit var viewModel: VM

    /**
     * 创建ViewModel，由子类实现
     */
    abstract fun createViewModel(): VM

    /**
     * 绑定事件监听
     * 在onAfterCreate中自动调用
     */
    abstract fun bindListeners()

    override fun onAfterCreate(savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        bindListeners()
        super.onAfterCreate(savedInstanceState)
    }

    /**
     * 获取ViewModel实例
     */
    fun getViewModel(): VM = viewModel
}
