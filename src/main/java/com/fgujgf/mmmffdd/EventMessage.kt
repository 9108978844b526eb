package com.fgujgf.mmmffdd

/**
 * EventBus message: -1 logged out, 1 logged in, other tags per screen.
 */
class EventMessage(val tag: Int)
