package com.data.model

import java.io.Serializable

/**
 * One reminder time, "HH:mm", kept in BillCache under "timeList".
 */
class TimeItem(val time: String) : Serializable
