package com.bill.bean

/**
 * EventBus message: tag 2 reloads the user shown on the home screen.
 */
class UserBeanMessage(val tag: Int)
