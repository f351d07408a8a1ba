/*
 * Single no-argument callback that implementers run for a forward event.
 */
package com.talvatec.funning.android.listener

interface OnForwardMsgListener {
    fun onForward()
}
