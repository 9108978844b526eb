package support.view.ext

import android.view.View

/** Sets the view's background to the drawable resource [resId]. */
fun View.setBackgroundRes(resId: Int) = setBackgroundResource(resId)
