/*
 * Single callback that hands the entered text to the implementer.
 */
package com.talvatec.funning.android.listener

interface OnInputListener {
    fun onInput(text: String)
}
