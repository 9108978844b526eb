/*
 * Serializable so a record can be put in an Intent extra; every field is a string that starts
 * empty.
 */
package com.rentevo.xxssddw.speedtest

import java.io.Serializable

/** A finished speed run as the screen showed it; speeds in MB/s, delay in ms. */
class SpeedRecord : Serializable {
    var wifiName = ""
    var downSpeed = ""
    var upSpeed = ""
    var nds = ""
    var deviceName = ""
    var createTime = ""
}
