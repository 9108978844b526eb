/*
 * Every field is a read-only val with a default, so the values can only be filled by reflection,
 * as a JSON parser does.
 */
package com.fgujgf.mmmffdd

import java.io.Serializable

/**
 * The signed-in user (or tourist) as the server returns it.
 */
class UserBean : Serializable {
    val id: Long = 0
    val token: String = ""
    val nickname: String? = null
    val headPicture: String? = null
    val phoneNumber: String? = null
    val activeDayCnt: Int = 0
}
