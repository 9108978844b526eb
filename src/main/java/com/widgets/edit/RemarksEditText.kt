package com.widgets.edit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The one-line remarks field of the bill editor.
 */
class RemarksEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
