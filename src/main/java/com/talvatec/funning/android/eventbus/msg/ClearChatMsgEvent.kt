package com.talvatec.funning.android.eventbus.msg

/**
 * Clears the shown messages of the chat with this session id.
 */
class ClearChatMsgEvent(val sessionId: String)
