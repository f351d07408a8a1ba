package com.talvatec.funning.android.eventbus.msg

/**
 * Redraws every message row of the chat with this session id.
 */
class RefreshAllMsgListEvent(val sessionId: String)
