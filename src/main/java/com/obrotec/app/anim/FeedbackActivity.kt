/*
 * Checks the text, builds a FeedbackBean from the two fields and the feedbackType extra, and sends
 * it through FeedbackRepository on the main dispatcher. Success thanks the user and closes the
 * screen; an error shows its message and keeps the form.
 */
package com.obrotec.app.anim

import android.os.Bundle
import app.account.FeedbackRepository
import app.sms.auth.request.SmsRepository
import app.theme.click
import app.theme.showToast
import com.accounting.model.FeedbackBean
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import com.network.model.result.ApiResult
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Feedback form (extra feedbackType, 11 for a report): sends the text and the contact.
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_feedback

    override fun onInitState(savedInstanceState: Bundle?) {
        iv_back.click { finish() }
        tv_submit.click { submit() }
    }

    override fun initData() {}

    private fun submit() {
        // Trimmed, so text made only of spaces counts as empty and is refused before any request.
        val content = et_content.text.toString().trim()
        if (content.isEmpty()) {
            showToast("请输入反馈内容")
            return
        }
        val bean = FeedbackBean().apply {
            this.content = content
            contact = et_contact.text.toString().trim()
            // Without the extra, the type is 0.
            feedbackType = intent.getIntExtra("feedbackType", 0)
        }
        CoroutineScope(Dispatchers.Main).launch {
            // A new repository is built for each submission, and the result is matched on the main
            // thread, where the toast and finish run.
            when (val result = FeedbackRepository(SmsRepository()).feedback(bean)) {
                is ApiResult.Success -> {
                    showToast("提交成功，感谢您的反馈")
                    finish()
                }
                is ApiResult.Error -> showToast(result.exception.message ?: "")
            }
        }
    }
}
