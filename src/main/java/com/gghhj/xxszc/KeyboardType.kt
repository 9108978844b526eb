/*
 * The ten digit key ids in order, so buttonIds[d] is the key for digit d.
 */
package com.gghhj.xxszc

import com.gm.account.quickfun.R

enum class KeyboardType(val buttonIds: IntArray) {
    /** The converter's digit keys; the index is the digit. */
    CALCULATOR(intArrayOf(R.id.calc_btn_0, R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4,
        R.id.calc_btn_5, R.id.calc_btn_6, R.id.calc_btn_7, R.id.calc_btn_8, R.id.calc_btn_9))
}
