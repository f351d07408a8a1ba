/*
 * A bare class with no state, so creating one needs no arguments.
 */
package com.talvatec.funning.android.eventbus.msg

class CloseChattingPageEvent
