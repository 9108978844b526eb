/*
 * Query naming the configuration key to look up. The key defaults to null.
 */
package com.accounting.model

class ConfigInfoQuery(var configKey: String? = null)
