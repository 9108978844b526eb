/*
 * Feedback text with an optional contact and a numeric type.
 */
package com.accounting.model

class FeedbackBean {
    var content: String = ""
    var contact: String? = null
    var feedbackType: Int = 0
}
