package com.accounting.model

/**
 * An agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 personal-information list.
 */
class ConfigItem(val protocolType: Int, val protocolUrl: String)
