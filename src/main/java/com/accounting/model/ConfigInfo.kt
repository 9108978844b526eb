/*
 * A single configuration key and its value, both nullable.
 */
package com.accounting.model

class ConfigInfo {
    var configKey: String? = null
    var configValue: String? = null
}
