package com.talvatec.funning.android.eventbus.msg

/**
 * The name of this session changed; the chat page reloads its title.
 */
class UpdateChatNameEvent(val sessionId: String)
