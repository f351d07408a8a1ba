package com.talvatec.funning.android.eventbus.msg

/**
 * Closes the open chat page; the session id is the one about to be opened.
 */
class CloseChattingActivityEvent(val sessionId: String)
